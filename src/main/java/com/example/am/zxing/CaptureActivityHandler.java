package com.example.am.zxing;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.example.am.R;
import com.example.am.camera.CameraManager;
import com.example.am.camera.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Drives scanning for {@link CaptureActivity}: starts the preview, sends preview frames to a
 * decode thread one at a time, and hands the first decoded result to
 * {@link CaptureActivity#handleDecode}. Scanning then waits for {@link #restartPreviewAndDecode()}
 * (or an R.id.restart_preview message).
 */
public final class CaptureActivityHandler extends Handler {

    private static final String TAG = CaptureActivityHandler.class.getSimpleName();

    /** Decode modes: one-dimensional barcodes, QR codes, or both (768). */
    public static final int BARCODE_MODE = 0x100;
    public static final int QRCODE_MODE = 0x200;
    public static final int ALL_MODE = 0x300;

    /** Message ids between this handler and the decode thread (R ids are far above these). */
    private static final int DECODE = 1;
    private static final int DECODE_SUCCEEDED = 2;
    private static final int DECODE_FAILED = 3;

    private final CaptureActivity activity;
    private final CameraManager cameraManager;
    private final HandlerThread decodeThread;
    private final DecodeHandler decodeHandler;
    private State state;

    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    public CaptureActivityHandler(CaptureActivity activity, CameraManager cameraManager, int decodeMode) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new DecodeHandler(decodeThread.getLooper(), buildHints(decodeMode));

        state = State.SUCCESS;
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        } else if (message.what == DECODE_SUCCEEDED) {
            if (state == State.DONE) {
                return;
            }
            state = State.SUCCESS;
            Bundle bundle = message.getData();
            activity.handleDecode((Result) message.obj, bundle == null ? new Bundle() : bundle);
        } else if (message.what == DECODE_FAILED) {
            if (state == State.PREVIEW) {
                // Try again with the next frame.
                cameraManager.requestPreviewFrame(decodeHandler, DECODE);
            }
        }
    }

    /**
     * Stops the preview and the decode thread, waiting up to half a second for it, and drops
     * pending results.
     */
    public void quitSynchronously() {
        state = State.DONE;
        cameraManager.stopPreview();
        decodeThread.quit();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
        removeMessages(R.id.restart_preview);
    }

    /**
     * Resumes scanning after a result; does nothing while a frame is already being decoded or
     * after {@link #quitSynchronously()}.
     */
    public void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeHandler, DECODE);
        }
    }

    private static Map<DecodeHintType, Object> buildHints(int decodeMode) {
        Collection<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
        if (decodeMode != QRCODE_MODE) {
            formats.addAll(EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13,
                    BarcodeFormat.EAN_8, BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED,
                    BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128,
                    BarcodeFormat.ITF, BarcodeFormat.CODABAR));
        }
        if (decodeMode != BARCODE_MODE) {
            formats.add(BarcodeFormat.QR_CODE);
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        return hints;
    }

    /**
     * Runs on the decode thread: decodes one frame and reports to the outer handler.
     */
    private final class DecodeHandler extends Handler {

        private final MultiFormatReader multiFormatReader = new MultiFormatReader();

        DecodeHandler(Looper looper, Map<DecodeHintType, Object> hints) {
            super(looper);
            multiFormatReader.setHints(hints);
        }

        @Override
        public void handleMessage(Message message) {
            if (message.what == DECODE) {
                decode((byte[]) message.obj, message.arg1, message.arg2);
            }
        }

        /**
         * The frame is landscape while the screen and the activity's crop rectangle are
         * portrait, so the luminance plane is turned a quarter turn clockwise first.
         */
        private void decode(byte[] data, int width, int height) {
            Result rawResult = null;
            if (data != null && width > 0 && height > 0 && data.length >= width * height) {
                byte[] rotated = new byte[width * height];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        rotated[x * height + height - y - 1] = data[x + y * width];
                    }
                }
                int rotatedWidth = height;
                int rotatedHeight = width;
                Rect crop = cropRect(rotatedWidth, rotatedHeight);
                try {
                    PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, rotatedWidth,
                            rotatedHeight, crop.left, crop.top, crop.width(), crop.height(), false);
                    rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                } catch (ReaderException e) {
                    // Nothing found in this frame.
                } catch (RuntimeException e) {
                    Log.w(TAG, "Decoding failed", e);
                } finally {
                    multiFormatReader.reset();
                }
            }
            Handler outer = CaptureActivityHandler.this;
            if (rawResult != null) {
                Message message = Message.obtain(outer, DECODE_SUCCEEDED, rawResult);
                message.setData(new Bundle());
                message.sendToTarget();
            } else {
                Message.obtain(outer, DECODE_FAILED).sendToTarget();
            }
        }

        /**
         * The activity's crop rectangle cut to the frame, or the whole frame when there is none.
         */
        private Rect cropRect(int width, int height) {
            Rect frame = new Rect(0, 0, width, height);
            Rect crop = activity.getCropRect();
            if (crop != null) {
                Rect cut = new Rect(crop);
                if (cut.intersect(frame) && !cut.isEmpty()) {
                    return cut;
                }
            }
            return frame;
        }
    }
}
