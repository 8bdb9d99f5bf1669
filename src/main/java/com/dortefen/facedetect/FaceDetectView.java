/*
 * Shows a live camera preview and reports faces found by the platform face detector. Each time the
 * surface size changes, the view releases any open camera and opens a new one, and it releases the
 * camera again when the surface is destroyed. Opening a camera takes several steps: it lists every
 * camera by facing, opens the front or back one according to isFront, sets the display orientation
 * and a preview size that fits the surface, starts the preview, and then starts face detection if
 * the camera supports it. The face listener and the camera-count listener must be set before the
 * camera opens, because they are only read at that point.
 */
package com.dortefen.facedetect;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dortefen.commons.log.LOGGER;

import java.util.HashMap;
import java.util.List;

public class FaceDetectView extends SurfaceView implements
        SurfaceHolder.Callback {

    /**
     * Set from getMaxNumDetectedFaces each time a camera opens; stopCamera uses it to decide
     * whether stopFaceDetection must be called before the preview stops.
     */
    private boolean supportFaceDetect;

    private Camera mCamera;
    private int surfaceWidth;
    private int surfaceHeight;

    private static final String FRONT_CAMERA = "front";
    private static final String BACK_CAMERA = "back";

    /**
     * Filled from every camera the device reports, keyed by facing; when two cameras face the same
     * way, the one with the higher index overwrites the earlier entry.
     */
    private HashMap<String, FaceDetectCameraHolder> mCameraMap = new HashMap<String, FaceDetectCameraHolder>(2);
    /**
     * Chooses which camera the next open uses; it starts true, so the front camera is preferred,
     * and changeFace flips it.
     */
    private boolean isFront = true;

    private Camera.FaceDetectionListener mListener;
    private FaceDetectCameraNumListener mCameraNumListener;

    public FaceDetectView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public FaceDetectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public FaceDetectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The size is kept so that the next open can pick a matching preview size; every size
        // change closes and reopens the camera.
        surfaceWidth = width;
        surfaceHeight = height;
        startCamera();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopCamera();
    }

    public void setFaceDetectionListener(Camera.FaceDetectionListener listener) {
        mListener = listener;
    }

    public void setCameraNumListener(FaceDetectCameraNumListener listener) {
        this.mCameraNumListener = listener;
    }

    public void startCamera() {
        // The private overload does nothing while a camera is held, so the current camera is
        // released first to force a reopen that uses the current isFront.
        stopCamera();
        startCamera(isFront);
    }

    public void stopCamera() {
        if (mCamera != null) {
            try {
                if (supportFaceDetect) {
                    mCamera.stopFaceDetection();
                }
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            } catch (Exception e) {
                LOGGER.e("puff_facedetect", "stopCamera error!!!", e);
            }
        }
    }

    public void changeFace(){
        isFront = !isFront;
        startCamera();
    }

    private void startCamera(boolean isFront) {
        if (mCamera == null) {
            try {
                int numberOfCameras = Camera.getNumberOfCameras();
                // The listener is told the count before any camera is opened, including when the
                // count is zero and nothing will open.
                if (this.mCameraNumListener != null) this.mCameraNumListener.onCameraNumDetected(numberOfCameras);
                int index;
                if (numberOfCameras != 0) {
                    for (index = 0; index < numberOfCameras; index++) {
                        Camera.CameraInfo tmpCameraInfo = new Camera.CameraInfo();
                        Camera.getCameraInfo(index, tmpCameraInfo);
                        FaceDetectCameraHolder tmpCameraHolder = new FaceDetectCameraHolder();
                        tmpCameraHolder.setCameraId(index);
                        tmpCameraHolder.setInfo(tmpCameraInfo);
                        if (Camera.CameraInfo.CAMERA_FACING_FRONT == tmpCameraInfo.facing) {
                            mCameraMap.put(FRONT_CAMERA, tmpCameraHolder);
                        } else {
                            mCameraMap.put(BACK_CAMERA, tmpCameraHolder);
                        }
                    }
                    // Falls back to the back camera when the device has no front camera or the
                    // back one was asked for.
                    if (mCameraMap.get(FRONT_CAMERA) != null && isFront) {
                        // 前置摄像头的显示方向旋转 180 度
                        mCamera = Camera.open(mCameraMap.get(FRONT_CAMERA)
                                .getCameraId());
                        // Turns the front sensor orientation by half a turn and keeps it in
                        // 0..360; for example, 270 becomes 90 and 90 becomes 270.
                        int currOrientation = mCameraMap.get(FRONT_CAMERA)
                                .getInfo().orientation > 180 ? mCameraMap.get(
                                FRONT_CAMERA).getInfo().orientation - 180
                                : mCameraMap.get(FRONT_CAMERA).getInfo().orientation + 180;
                        mCamera.setDisplayOrientation(currOrientation);
                    } else {
                        mCamera = Camera.open(mCameraMap.get(BACK_CAMERA)
                                .getCameraId());
                        mCamera.setDisplayOrientation(mCameraMap.get(BACK_CAMERA)
                                .getInfo().orientation);
                    }
                    mCamera.setPreviewDisplay(getHolder());
                    Camera.Parameters tmpCameraParams = mCamera.getParameters();
                    Camera.Size fitCameraSize = getPreViewSize(surfaceWidth,
                            surfaceHeight, tmpCameraParams.getSupportedPreviewSizes());
                    if (fitCameraSize != null) {
                        tmpCameraParams.setPreviewSize(fitCameraSize.width, fitCameraSize.height);
                    }

                    List<String> focusModes = tmpCameraParams.getSupportedFocusModes();
                    if (focusModes != null) {
                        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                            tmpCameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                        }
                    }

                    // Parameters are applied before the preview starts, and face detection is
                    // started only once the preview is running, which the Camera API requires.
                    supportFaceDetect = tmpCameraParams.getMaxNumDetectedFaces() > 0;
                    mCamera.setParameters(tmpCameraParams);
                    mCamera.setFaceDetectionListener(mListener);
                    mCamera.startPreview();
                    if (supportFaceDetect) {
                        mCamera.startFaceDetection();
                    }
                }
            } catch (Exception e) {
               // Any failure while opening or setting up the camera is only logged.
               LOGGER.e("puff_facedetect","startCamera error!!!",e);
            }
        }
    }

    private Camera.Size getPreViewSize(int width, int height, List<Camera.Size> sizes) {
        // Returning null leaves the camera on its default preview size.
        if (width == 0 || height == 0 || sizes == null || sizes.size() == 0) {
            return null;
        }
        Camera.Size preSize = null;
        float minDeterminant = 0.0f;
        // Picks, among sizes at least as large as the view in either orientation, the one whose
        // aspect ratio is closest to the view's.
        float optimalRatio = (float) width / (float) height;
        float currRatio;
        for (Camera.Size size : sizes) {
            // 寻找宽高均大于View的尺寸，如果没有对等的则从宽高比出发
            if (size.width >= width && size.height >= height) {
                currRatio = (float) size.width / (float) size.height;
                //对比宽高比，找到宽高比最接近View的尺寸
                if (Math.abs(optimalRatio - currRatio) < Math.abs(optimalRatio - minDeterminant)) {
                    preSize = size;
                    minDeterminant = currRatio;
                }
                continue;
            } else if (size.height >= width && size.width >= height) {
                currRatio = (float) size.height / (float) size.width;
                if (Math.abs(optimalRatio - currRatio) < Math.abs(optimalRatio - minDeterminant)) {
                    preSize = size;
                    minDeterminant = currRatio;
                }
            }
        }
        if (preSize != null) {
            LOGGER.e("puff_facedetect", "pre_size:" + preSize.width + ","
                    + preSize.height);
        }
        return preSize;
    }
}
