/*
 * Wraps the legacy android.hardware.Camera API for camera 0. openCamera picks a preview size,
 * focus mode and display orientation, and keeps the Camera and the chosen preview size in public
 * fields. startPreview, setPreviewCallback and startAutoFocus act on that camera and do nothing
 * once it is null. getPreviewLayoutParams sizes the preview view from the stored screen and
 * preview dimensions, so openCamera must have succeeded first. Failures in the camera calls are
 * caught: openCamera returns null and the others print the stack trace.
 */
package com.dorneza.ocr.support;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.widget.RelativeLayout;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraHelper {

    private int cameraId = 0;

    private int screenWidth;

    private int screenHeight;

    public Camera camera;

    public int previewWidth;

    public int previewHeight;

    /**
     * When true, 640x480 is favoured and the view is as wide as the screen; when false, 1280x720
     * is favoured and the view is as tall as the screen.
     */
    private boolean preferSmallPreview = false;

    public CameraHelper(boolean preferSmallPreview) {
        this.preferSmallPreview = preferSmallPreview;
    }

    /**
     * Returns the exact preferred size if the camera lists it. Otherwise it sorts the supported
     * sizes in place by how close their width/height ratio is to the screen's long/short ratio,
     * then returns the first. The ratio gap is multiplied by 1000, truncated and shifted left 16
     * bits, so it outweighs the width subtracted after it; that width breaks ties in favour of the
     * wider size. For a 2340x1080 screen (ratio 2.167), 1920x1080 has gap 0.389 and key 388<<16
     * minus 1920 = 25426048, while 1440x1080 has gap 0.833 and key 54590048, so 1920x1080 is
     * chosen.
     */
    public Camera.Size chooseBestPreviewSize(final Camera.Parameters parameters,
                                             final int screenWidth,
                                             final int screenHeight) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();

        if (preferSmallPreview) {
            //prefer to select 640*480 in small preview display
            for (Camera.Size s : sizes) {
                if (s.width == 640 && s.height == 480) {
                    return s;
                }
            }
        } else {
            for (Camera.Size s : sizes) {
                if (s.width == 1280 && s.height == 720) {
                    return s;
                }
            }
        }

        Collections.sort(sizes, new Comparator<Camera.Size>() {
            /**
             * compare by
             * 1.size ratio distance
             * 2.width, larger first
             */
            public int compareBySizeRatio(Camera.Size lhs, Camera.Size rhs) {
                int lhsDif = ((int) (Math.abs(lhs.width / (float) lhs.height - Math.max(screenWidth, screenHeight) / (float) Math.min(screenWidth, screenHeight)) * 1000) << 16) - lhs.width;
                int rhsDif = ((int) (Math.abs(rhs.width / (float) rhs.height - Math.max(screenWidth, screenHeight) / (float) Math.min(screenWidth, screenHeight)) * 1000) << 16) - rhs.width;
                return lhsDif - rhsDif;
            }

            @Override
            public int compare(Camera.Size lhs, Camera.Size rhs) {
                return compareBySizeRatio(lhs, rhs);
            }
        });

        return sizes.get(0);
    }

    /**
     * The screen size is stored first because chooseBestPreviewSize and getPreviewLayoutParams
     * read it. On any exception this returns null. If the failure comes after Camera.open, the
     * camera field still holds the opened camera, and releaseCamera can still free it.
     */
    public Camera openCamera(Activity activity) {
        try {
            screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
            screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
            camera = Camera.open(cameraId);

            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();//创建一个对象，用于获取摄像机方向信息
            Camera.getCameraInfo(cameraId, cameraInfo);
            Camera.Parameters params = camera.getParameters();
            Camera.Size size = chooseBestPreviewSize(camera.getParameters(), screenWidth, screenHeight);

            // previewWidth and previewHeight are kept for getPreviewLayoutParams.
            previewWidth = size.width;
            previewHeight = size.height;
            params.setPreviewSize(previewWidth, previewHeight);

            List<String> focusModes = params.getSupportedFocusModes();
            // Continuous-video focus is set only when the camera supports it; otherwise the
            // device's default focus mode stays.
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }

            camera.setDisplayOrientation(computeDisplayOrientation(activity));
            // None of the parameter changes above take effect until setParameters is called here.
            camera.setParameters(params);

            return camera;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Switches to one-shot auto focus, cancels any focus pass in progress and starts a new one
     * with no completion callback. It does nothing if the camera is not open or lacks
     * FOCUS_MODE_AUTO.
     */
    public void startAutoFocus() {
        try {
            if (camera != null) {
                Camera.Parameters parameters = camera.getParameters();

                List<String> focusModes = parameters.getSupportedFocusModes();
                if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    camera.cancelAutoFocus();
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    camera.setParameters(parameters);
                    camera.autoFocus(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The texture is bound before startPreview so that frames have a target. Without an open
     * camera nothing happens.
     */
    public void startPreview(SurfaceTexture surface) {
        try {
            if (camera != null) {
                try {
                    camera.setPreviewTexture(surface);
                    camera.startPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPreviewCallback(Camera.PreviewCallback callback) {
        try {
            if (camera != null) {
                camera.setPreviewCallback(callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In small mode the width is the screen width and the height is that width times
     * previewWidth/previewHeight, so 640x480 on a 1080-wide screen gives 1080x1440. Otherwise the
     * height is the screen height and the width is that height times the same ratio, so 1280x720
     * on a 1080-high screen gives 1920x1080.
     */
    public RelativeLayout.LayoutParams getPreviewLayoutParams(Activity activity) {
        float preview_rate = 1.0f * previewWidth / previewHeight;
        int layout_width = screenWidth;
        int layout_height = (int) (1.0f * layout_width * preview_rate);
        Log.w("layoutParam:", "screenWidth = " + screenWidth);
        Log.w("layoutParam:", "layout_width = " + layout_width);
        Log.w("layoutParam:", "layout_height = " + layout_height);

        if (!preferSmallPreview) {
            layout_height = screenHeight;
            layout_width = (int) (1.0f * layout_height * preview_rate);
            Log.w("layoutParam:", "layout_height = " + layout_height);
            Log.w("layoutParam:", "layout_width = " + layout_width);
        }

        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(layout_width,
                                                                                  layout_height);

        return layoutParam;
    }

    /**
     * Stops the preview and clears the frame callback before release. It then nulls the field, so
     * the other methods do nothing until openCamera runs again.
     */
    public void releaseCamera() {
        try {
            if (camera != null) {
                camera.stopPreview();
                camera.setPreviewCallback(null);
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Combines the sensor's mounting angle with the display rotation. A back camera mounted at 90
     * gives 90 at rotation 0, and (90-90+360)%360 = 0 at rotation 90. A front camera mounted at
     * 270 at rotation 0 gives (270+0)%360 = 270, mirrored to (360-270)%360 = 90. An unrecognised
     * rotation counts as 0 degrees.
     */
    public int computeDisplayOrientation(Activity mAct) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);

        int rotation = mAct.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;

        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;

            case Surface.ROTATION_90:
                degrees = 90;
                break;

            case Surface.ROTATION_180:
                degrees = 180;
                break;

            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        int result;

        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // compensate the mirror
            result = (cameraInfo.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            // back-facing
            result = (cameraInfo.orientation - degrees + 360) % 360;
        }

        return result;
    }
}
