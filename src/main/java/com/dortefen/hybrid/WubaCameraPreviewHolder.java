/*
 * Opens a device camera with the android.hardware.Camera API and streams its preview into the
 * SurfaceHolder this callback is registered on. Construction opens the back camera when one
 * exists, or else the front camera. changeFace releases the camera and reopens the other side, and
 * stopCamera releases it. When the surface size changes, the size is stored and the preview is
 * restarted. It uses the supported size that covers the surface with the closest aspect ratio, and
 * continuous video focus when available. The camera count goes to a listener on every opening
 * attempt, but a listener set after construction misses the first report.
 */
package com.dortefen.hybrid;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.dortefen.commons.log.LOGGER;

import java.util.HashMap;
import java.util.List;

/**
 * set camera preview for sufaceHolder
 *
 */
public class WubaCameraPreviewHolder implements SurfaceHolder.Callback {

    private static final String TAG = "WubaCameraPreviewHolder";

    /**
     * 摄像头
     */
    private Camera mCamera;

    /**
     * Keyed by "front" and "back". When several cameras face the same way, the one with the
     * highest id wins, because later entries overwrite earlier ones; entries from earlier openings
     * stay in the map.
     */
    private HashMap<String, WubaCameraInfo> mCameraMap = new HashMap<>(2);

    private static final String FRONT_CAMERA = "front";

    private static final String BACK_CAMERA = "back";

    private int surfaceWidth;
    private int surfaceHeight;

    /**
     * Which side to prefer; flipped by changeFace and read by the next opening.
     */
    private boolean isFront = false;

    private Camera.FaceDetectionListener mListener;

    private WubaCameraNumListener mCameraNumListener;

    public WubaCameraPreviewHolder() {
        initCamera();
    }

    public void setFaceDetectionListener(Camera.FaceDetectionListener listener) {
        mListener = listener;
    }

    public void setCameraNumListener(WubaCameraNumListener listener) {
        mCameraNumListener = listener;
    }

    public Camera getCamera() {
        return mCamera;
    }

    public void initCamera() {
        // Releases any open camera first, because the private initCamera does nothing while
        // mCamera is non-null.
        stopCamera();
        initCamera(isFront);
    }

    public void stopCamera() {
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
                mCamera.release();
                // mCamera becomes null only when stopPreview and release both return normally.
                mCamera = null;
            } catch (Exception e) {
                LOGGER.e("puff_facedetect", "stopCamera error!!!", e);
            }

        }
    }

    public void changeFace() {
        isFront = !isFront;
        // The newly opened camera has no preview display until startPreview is called with the
        // holder.
        initCamera();
    }

    private void initCamera(boolean isFront) {
        if (null == mCamera) {
            try {
                // Reported on every opening attempt, including 0 for a device without cameras, in
                // which case nothing is opened.
                int facesCount = Camera.getNumberOfCameras();
                if (null != mCameraNumListener) {
                    mCameraNumListener.onCameraNumDetected(facesCount);
                }

                if (0 != facesCount) {
                    for (int i = 0; i < facesCount; i++) {
                        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                        Camera.getCameraInfo(i, cameraInfo);
                        WubaCameraInfo info = new WubaCameraInfo();
                        info.setCameraId(i);
                        info.setInfo(cameraInfo);
                        if (Camera.CameraInfo.CAMERA_FACING_FRONT == cameraInfo.facing) {
                            mCameraMap.put(FRONT_CAMERA, info);
                        } else {
                            mCameraMap.put(BACK_CAMERA, info);
                        }
                    }

                    // The back camera is used when it exists and either no front camera exists or
                    // front is not requested. Since a non-zero count puts at least one entry in
                    // the map, the else branch always finds a front camera.
                    if (null != mCameraMap.get(BACK_CAMERA) && (null == mCameraMap.get(FRONT_CAMERA) || !isFront)) {
                        mCamera = Camera.open(mCameraMap.get(BACK_CAMERA).getCameraId());
                        mCamera.setDisplayOrientation(mCameraMap.get(BACK_CAMERA).getInfo().orientation);
                    } else {
                        mCamera = Camera.open(mCameraMap.get(FRONT_CAMERA).getCameraId());
                        // 前置摄像头方向旋转180度
                        int displayOrientation = 0;
                        // Example: a sensor orientation of 270 gives a display orientation of 90,
                        // and 90 gives 270.
                        if (mCameraMap.get(FRONT_CAMERA).getInfo().orientation > 180) {
                            displayOrientation = mCameraMap.get(FRONT_CAMERA).getInfo().orientation - 180;
                        } else {
                            displayOrientation = mCameraMap.get(FRONT_CAMERA).getInfo().orientation + 180;
                        }
                        mCamera.setDisplayOrientation(displayOrientation);
                    }
                }

            } catch (Exception e) {
                LOGGER.e("puff_facedetect", "initCamera error!!!", e);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, final int width, final int height) {
        // The size is stored before the early returns, so a later startPreview call still uses it.
        surfaceWidth = width;
        surfaceHeight = height;

        if (holder.getSurface() == null) {
            return;
        }

        if (mCamera == null) {
            return;
        }

        // Stopping a preview that is not running may throw; this is ignored so that the restart
        // still happens.
        try {
            mCamera.stopPreview();
        } catch (Exception ignore) {
        }
        startPreview(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * With no open camera, the first call on mCamera throws and the catch below only logs it.
     */
    synchronized public void startPreview(SurfaceHolder holder) {
        try {
            mCamera.setPreviewDisplay(holder);
            Camera.Parameters camParams = mCamera.getParameters();


            // Before surfaceChanged has run, the stored size is 0, getPreViewSize returns null and
            // the camera keeps its current preview size.
            Camera.Size pre_Size = getPreViewSize(surfaceWidth, surfaceHeight, camParams.getSupportedPreviewSizes());
            if (null != pre_Size) {
                camParams.setPreviewSize(pre_Size.width, pre_Size.height);
            }

            List<String> FocusModes = camParams.getSupportedFocusModes();
            if (FocusModes != null && FocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                camParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }

            mCamera.setParameters(camParams);
            mCamera.startPreview();

        } catch (Exception e) {
            LOGGER.d(TAG, "Error starting camera preview: " + e);
        }

    }


    /**
     * Picks the supported size that is at least as large as the surface in both dimensions, trying
     * each size as is and turned by 90 degrees, with the width-to-height ratio closest to the
     * surface's. Example: for a 1080x1920 surface (ratio 0.5625) with sizes 1920x1080 and
     * 1280x720, only 1920x1080 covers it once turned, giving ratio 0.5625, so it is returned.
     * Returns null when no size covers the surface.
     */
    private Camera.Size getPreViewSize(int screenWidth, int screenHeight, List<Camera.Size> sizes) {

        if (screenWidth == 0 || screenHeight == 0 || sizes == null || sizes.size() == 0) {
            return null;
        }

        Camera.Size result = null;
        float WHRatio;
        // Holds the ratio of the best size so far. Starting it at 0 makes the first covering size
        // win unless its ratio is at least twice the surface's.
        float rawCompareRatio = 0;
        float compareRatio;
        float stdRatio = (float) screenWidth / screenHeight;  // 屏幕宽高比

        for (Camera.Size size : sizes) {

            if (size.width >= screenWidth && size.height >= screenHeight) {
                WHRatio = (float) size.width / size.height;
                compareRatio = Math.abs(stdRatio - WHRatio);

                // Strictly less, so of two sizes with the same ratio difference the earlier one in
                // the list is kept.
                if (compareRatio < Math.abs(stdRatio - rawCompareRatio)) {
                    rawCompareRatio = WHRatio;
                    result = size;
                }
            } else if (size.height >= screenWidth && size.width >= screenHeight) {
                WHRatio = (float) size.height / size.width;
                compareRatio = Math.abs(stdRatio - WHRatio);

                if (compareRatio < Math.abs(stdRatio - rawCompareRatio)) {
                    rawCompareRatio = WHRatio;
                    result = size;
                }
            }
        }

        if (null != result) {
            LOGGER.e("puff_facedetect", "pre_size:" + result.width + "," + result.height);
        }

        return result;

    }

    /**
     * Pairs a camera id with its CameraInfo so that the id can be passed to Camera.open later.
     */
    public final static class WubaCameraInfo {
        private int cameraId;
        private Camera.CameraInfo info;

        public Camera.CameraInfo getInfo() {
            return info;
        }

        public void setInfo(Camera.CameraInfo info) {
            this.info = info;
        }

        public int getCameraId() {
            return cameraId;
        }

        public void setCameraId(int cameraId) {
            this.cameraId = cameraId;
        }
    }

    public interface WubaCameraNumListener {
        void onCameraNumDetected(int num);
    }
}
