package com.dortefen.utils.camera;

/**
 * Told by the camera when the preview size is chosen, so the page can fit its preview frame.
 */
public interface ICameraManager {
    void onPreviewSizeChanged(int width, int height);
}
