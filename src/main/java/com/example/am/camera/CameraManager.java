package com.example.am.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * Wraps the back camera for scanning: opens it on a SurfaceHolder in portrait, hands single
 * preview frames to a handler, and switches the torch.
 */
public class CameraManager {

    private static final String TAG = CameraManager.class.getSimpleName();

    /**
     * Preview sizes below this many pixels are too coarse to decode.
     */
    private static final int MIN_PREVIEW_PIXELS = 480 * 320;

    private static final double MAX_ASPECT_DISTORTION = 0.15;

    private static final long AUTO_FOCUS_INTERVAL_MS = 2000L;

    private final Context context;
    private final PreviewCallback previewCallback = new PreviewCallback();
    private final Handler focusHandler = new Handler(Looper.getMainLooper());

    private Camera camera;
    private Point cameraResolution;
    private boolean previewing;
    private boolean autoFocusLoop;

    private final Runnable focusTask = new Runnable() {
        @Override
        public void run() {
            if (camera != null && previewing && autoFocusLoop) {
                try {
                    camera.autoFocus((success, theCamera) -> focusHandler.postDelayed(focusTask, AUTO_FOCUS_INTERVAL_MS));
                } catch (RuntimeException e) {
                    Log.w(TAG, "Unexpected exception while focusing", e);
                    focusHandler.postDelayed(focusTask, AUTO_FOCUS_INTERVAL_MS);
                }
            }
        }
    };

    public CameraManager(Context context) {
        this.context = context;
    }

    /**
     * Opens the back camera (or the first one when there is no back camera) if it is not open yet,
     * configures it and attaches the preview to the holder.
     *
     * @throws IOException when no camera can be opened or the preview cannot be attached
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        Camera theCamera = camera;
        if (theCamera == null) {
            theCamera = openBackCamera();
            if (theCamera == null) {
                throw new IOException("Camera.open() failed to return object from driver");
            }
            camera = theCamera;
            configure(theCamera);
        }
        theCamera.setPreviewDisplay(holder);
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    /**
     * Stops the preview and releases the camera; safe to call when it is not open.
     */
    public synchronized void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public synchronized void startPreview() {
        Camera theCamera = camera;
        if (theCamera != null && !previewing) {
            theCamera.startPreview();
            previewing = true;
            if (autoFocusLoop) {
                focusHandler.post(focusTask);
            }
        }
    }

    public synchronized void stopPreview() {
        focusHandler.removeCallbacks(focusTask);
        if (camera != null && previewing) {
            if (autoFocusLoop) {
                try {
                    camera.cancelAutoFocus();
                } catch (RuntimeException e) {
                    Log.w(TAG, "Unexpected exception while cancelling focusing", e);
                }
            }
            camera.stopPreview();
            previewCallback.setHandler(null, 0);
            previewing = false;
        }
    }

    /**
     * Asks for one preview frame; it arrives at the handler as a message with what = message,
     * arg1 = width, arg2 = height and obj = the NV21 bytes.
     */
    public synchronized void requestPreviewFrame(Handler handler, int message) {
        Camera theCamera = camera;
        if (theCamera != null && previewing) {
            previewCallback.setHandler(handler, message);
            theCamera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * Turns the torch on when it is off and off when it is on; does nothing without a torch.
     */
    public synchronized void flashHandler() {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> flashModes = parameters.getSupportedFlashModes();
            if (flashModes == null || !flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                return;
            }
            boolean on = Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode());
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            Log.w(TAG, "Could not switch the torch", e);
        }
    }

    /**
     * The preview size in the camera's own landscape orientation (x is the longer side); null
     * before openDriver.
     */
    public Point getCameraResolution() {
        return cameraResolution;
    }

    private static Camera openBackCamera() {
        int numCameras = Camera.getNumberOfCameras();
        if (numCameras == 0) {
            // Some drivers report no cameras but still open the default one.
            return Camera.open();
        }
        int index = 0;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < numCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                index = i;
                break;
            }
        }
        return Camera.open(index);
    }

    private void configure(Camera theCamera) {
        Camera.Parameters parameters = theCamera.getParameters();
        Camera.Size size = findBestPreviewSize(parameters);
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        autoFocusLoop = false;
        if (focusModes != null) {
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                autoFocusLoop = true;
            }
        }
        try {
            theCamera.setParameters(parameters);
        } catch (RuntimeException e) {
            // Some drivers reject a combination; keep their defaults.
            Log.w(TAG, "Camera rejected parameters", e);
            autoFocusLoop = false;
        }
        // The screen is portrait while the sensor is landscape.
        theCamera.setDisplayOrientation(90);
        Camera.Size previewSize = theCamera.getParameters().getPreviewSize();
        if (previewSize != null) {
            cameraResolution = new Point(previewSize.width, previewSize.height);
        } else {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            cameraResolution = new Point(Math.max(metrics.widthPixels, metrics.heightPixels),
                    Math.min(metrics.widthPixels, metrics.heightPixels));
        }
    }

    /**
     * The supported size whose shape is closest to the screen's (turned landscape), preferring an
     * exact screen match and otherwise the largest; null keeps the driver default.
     */
    private Camera.Size findBestPreviewSize(Camera.Parameters parameters) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenLong = Math.max(metrics.widthPixels, metrics.heightPixels);
        int screenShort = Math.min(metrics.widthPixels, metrics.heightPixels);
        double screenAspect = screenShort == 0 ? 4.0 / 3.0 : (double) screenLong / screenShort;

        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            int longSide = Math.max(size.width, size.height);
            int shortSide = Math.min(size.width, size.height);
            if (longSide * shortSide < MIN_PREVIEW_PIXELS) {
                continue;
            }
            if (Math.abs((double) longSide / shortSide - screenAspect) > MAX_ASPECT_DISTORTION) {
                continue;
            }
            if (longSide == screenLong && shortSide == screenShort) {
                return size;
            }
            if (best == null || size.width * size.height > best.width * best.height) {
                best = size;
            }
        }
        return best;
    }

    private final class PreviewCallback implements Camera.PreviewCallback {

        private Handler previewHandler;
        private int previewMessage;

        void setHandler(Handler previewHandler, int previewMessage) {
            this.previewHandler = previewHandler;
            this.previewMessage = previewMessage;
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            Point resolution = cameraResolution;
            Handler handler = previewHandler;
            if (resolution != null && handler != null) {
                handler.obtainMessage(previewMessage, resolution.x, resolution.y, data).sendToTarget();
                previewHandler = null;
            }
        }
    }
}
