package com.example.am.util;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

public class CameraUtil {

    private CameraUtil() {
        throw new UnsupportedOperationException("should not be instantiated");
    }

    /**
     * Clockwise degrees that turn the back camera's image upright for the activity's current
     * display rotation: for Camera.setDisplayOrientation, and for rotating a captured picture.
     */
    @SuppressWarnings("deprecation")
    public static int getProperDegree(Activity activity) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Camera.open() opens the first back-facing camera; use the same one.
        int cameraOrientation = 90;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraOrientation = info.orientation;
                break;
            }
        }
        int displayDegrees;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                displayDegrees = 90;
                break;
            case Surface.ROTATION_180:
                displayDegrees = 180;
                break;
            case Surface.ROTATION_270:
                displayDegrees = 270;
                break;
            default:
                displayDegrees = 0;
                break;
        }
        return (cameraOrientation - displayDegrees + 360) % 360;
    }
}
