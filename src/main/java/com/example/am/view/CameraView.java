/*
 * Shows a live preview from the legacy Camera API in a surface view whose height is its width
 * divided by 1.6, clipped to rounded corners. The surface callbacks drive the camera: creation
 * opens it, attaches the preview and sets sizes and focus, a size change starts the preview, and
 * destruction stops and releases it. Tapping the view triggers an autofocus. takePicture delivers
 * a JPEG only after a successful autofocus.
 */
package com.example.am.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.example.am.util.CameraUtil;
import com.example.am.util.DensityUtils;
import com.example.am.util.LogUtils;
import com.example.am.util.ToastUtils;

import java.io.IOException;
import java.util.List;

public class CameraView extends SurfaceView implements SurfaceHolder.Callback {

    private Camera camera;
    private SurfaceHolder holder;

    private int width;
    private int height;

    private Context context;


    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Forces a 1.6:1 shape: a width of 1080 gives a height of 675.
        setMeasuredDimension(widthSize, (int) (width / 1.6));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Stored so that initCamera can compute the height-to-width ratio from the view's final
        // size.
        width = w;
        height = h;
    }

    public void doDraw(Canvas canvas) {
        RectF rectF = new RectF(0, 0, width, height);
        Path path = new Path();
        path.addRoundRect(rectF, DensityUtils.dp2px(context, 6), DensityUtils.dp2px(context, 6), Path.Direction.CCW);
        // Clips drawing to a rectangle with 6 dp rounded corners, replacing any earlier clip.
        canvas.clipPath(path, Region.Op.REPLACE);
    }

    @Override
    public void draw(Canvas canvas) {
        // The clip is set before the superclass draws, so everything drawn afterwards is clipped
        // to the rounded shape.
        doDraw(canvas);
        super.draw(canvas);
    }

    private void init() {
        holder = getHolder();
        holder.addCallback(this);

        setOnClickListener(v -> {
            if (camera != null) {
                // Focuses once per tap and then cancels the autofocus, so the next tap starts a
                // new one.
                camera.autoFocus((success, camera) -> CameraView.this.camera.cancelAutoFocus());
            }
        });
    }



    private void initCamera() {
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
        // The ratio passed is height/width; for a 1080x675 view that is 0.625, and of the sizes
        // 1920x1080 (1.778) and 640x480 (1.333), the second is nearer and is chosen.
        Camera.Size previewSize = getProperSize(previewSizes, (float) height / width);
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        Camera.Size pictureSize = getProperSize(pictureSizes, (float) height / width);
        parameters.setPictureSize(pictureSize.width, pictureSize.height);
        // Continuous focus is used only where the device supports it; otherwise the default focus
        // mode stays.
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        parameters.setJpegQuality(100);
        camera.setParameters(parameters);
        // The display rotation comes from CameraUtil for the host Activity, so the context must be
        // an Activity.
        camera.setDisplayOrientation(CameraUtil.getProperDegree((Activity) context));
    }

    /**
     * Picks the size whose width/height ratio is closest to ratio, keeping the earlier size on a
     * tie, and returns null for an empty list.
     */
    private Camera.Size getProperSize(List<Camera.Size> list, float ratio) {
        Camera.Size resultSize = null;
        float diff = Float.MAX_VALUE;
        float trueRatio;
        for (Camera.Size size : list) {
            trueRatio = (float) size.width / (float) size.height - ratio;
            if (Math.abs(trueRatio) < diff) {
                diff = Math.abs(trueRatio);
                resultSize = size;
            }
        }
        LogUtils.i("TAG", "getProperSize: ==========");
        return resultSize;
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A SurfaceView skips draw() by default; turning this off lets the rounded-corner clip in
        // draw() run.
        setWillNotDraw(false);
        if (camera == null) {
            // Camera.open() opens the first back-facing camera.
            camera = Camera.open();
        }
        try {
            camera.setPreviewDisplay(holder);
            initCamera();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera == null) {
            camera = Camera.open();
        }
        // The preview is restarted on each surface change, followed by one autofocus pass that is
        // then cancelled.
        camera.startPreview();
        camera.autoFocus((success, camera) -> camera.cancelAutoFocus());
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // The callback is cleared and the preview stopped before release, and the field is set
            // to null so the next surfaceCreated opens the camera again.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }


    public void takePicture(Camera.PictureCallback jpeg) {
        if (camera == null) {
            // Before the surface exists there is no camera, so the user sees a toast asking them
            // to wait.
            ToastUtils.showShort("等待初始化相机");
            return;
        }
        camera.autoFocus((success, camera) -> {
            // If autofocus fails, no picture is taken and jpeg is never called.
            if (success) {
                camera.takePicture(null, null, jpeg);
            }
        });
    }
}
