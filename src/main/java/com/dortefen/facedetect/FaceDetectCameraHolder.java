/*
 * Plain holder pairing a camera id with its Camera.CameraInfo; both stay 0 and null until the
 * setters are called.
 */
package com.dortefen.facedetect;

import android.hardware.Camera;

/**
 * 一个摄像头的id与其信息（朝向、旋转角度）
 */
public class FaceDetectCameraHolder {
    private int cameraId;
    private Camera.CameraInfo info;

    public int getCameraId() {
        return cameraId;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public Camera.CameraInfo getInfo() {
        return info;
    }

    public void setInfo(Camera.CameraInfo info) {
        this.info = info;
    }
}
