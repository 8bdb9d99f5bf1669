// Stand-in for the maker's video SDK (com.wbvideo.core.ICameraListener): told what the camera did.
package com.wbvideo.core;

public interface ICameraListener {

    void onCameraOpened(boolean success);

    void onCameraClosed(boolean success);

    void onCameraSwitched(boolean front);

    void onCameraPreviewed(boolean success);

    void onFocused(boolean success);

    void onFlashChanged(boolean on);
}
