// Stand-in for the maker's video SDK (com.wbvideo.capture.CameraController): opens the device camera (front or
// back) through android.hardware.Camera and tells the listener whether it opened.
package com.wbvideo.capture;

import android.content.Context;
import android.hardware.Camera;

import com.wbvideo.core.ICameraListener;

@SuppressWarnings("deprecation")
public class CameraController {

    private final ICameraListener listener;
    private final int width;
    private final int height;
    private final boolean front;
    private Camera camera;

    public CameraController(Context context, ICameraListener listener, int width, int height, boolean front) {
        this.listener = listener;
        this.width = width;
        this.height = height;
        this.front = front;
    }

    /** Opens the camera facing the side given to the constructor (or the other side when switch is true). */
    public void openCamera(boolean switchSide) {
        boolean wantFront = switchSide != front;
        int facing = wantFront ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        int id = -1;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                id = i;
                break;
            }
        }
        try {
            camera = id >= 0 ? Camera.open(id) : null;
            if (camera != null) {
                Camera.Parameters parameters = camera.getParameters();
                Camera.Size best = null;
                for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
                    if (best == null || Math.abs(size.width * size.height - width * height)
                            < Math.abs(best.width * best.height - width * height)) {
                        best = size;
                    }
                }
                if (best != null) {
                    parameters.setPreviewSize(best.width, best.height);
                    camera.setParameters(parameters);
                }
            }
        } catch (RuntimeException e) {
            camera = null;
        }
        if (listener != null) {
            listener.onCameraOpened(camera != null);
        }
    }

    public Camera getCamera() {
        return camera;
    }

    public void closeCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
            if (listener != null) {
                listener.onCameraClosed(true);
            }
        }
    }
}
