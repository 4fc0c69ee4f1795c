package com.video.cameraframe;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

import java.util.Comparator;
import java.util.List;

/**
 * Camera helpers of MainRecordActivity.
 */
public class Util {

    /** The preview sizes the camera supports. */
    public static List<Camera.Size> getResolutionList(Camera camera) {
        return camera.getParameters().getSupportedPreviewSizes();
    }

    /** Orders sizes from the smallest to the largest: by height, then by width. */
    public static class ResolutionComparator implements Comparator<Camera.Size> {
        @Override
        public int compare(Camera.Size size1, Camera.Size size2) {
            if (size1.height != size2.height)
                return size1.height - size2.height;
            return size1.width - size2.width;
        }
    }

    /**
     * Degrees to turn the preview so it stands upright on the display: the camera's mounting
     * orientation less the display rotation, mirrored for a front camera.
     */
    public static int determineDisplayOrientation(Activity activity, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }
}
