/*
 * One-method callback; implementers receive the camera count as a plain int.
 */
package com.dortefen.facedetect;

/**
 * 打开摄像头时回调设备上的摄像头个数
 */
public interface FaceDetectCameraNumListener {
    void onCameraNumDetected(int num);
}
