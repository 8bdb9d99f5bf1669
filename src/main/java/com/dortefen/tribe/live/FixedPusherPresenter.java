package com.dortefen.tribe.live;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.wbvideo.capture.CameraController;
import com.wbvideo.core.preview.CustomGLSurfaceView;
import com.wbvideo.pusher.PusherParameters;
import com.wbvideo.pusherwrapper.IPusherView;
import com.dortefen.tribe.platformservice.logger.LOGGER;

/**
 * Drives the anchor's live push for its view: the camera preview (front camera first, switchable),
 * keeping the screen on (and over the lock screen when asked), and the push to the room's address,
 * paused (with the pause picture) while the page is in the background. The RTMP push engine is not
 * part of this build: the push is a plain stand-in whose steps the view is told of, so the room's
 * page runs; beautify and mirror are kept as settings for it.
 */
public class FixedPusherPresenter<V extends IPusherView> {
    private static final String TAG = "FixedPusherPresenter";

    private final boolean mIsShowWhenLock;
    private V mView;
    private CameraController mCameraController;
    private boolean mCameraFront = true;
    private boolean mEnableBeautify;
    private boolean mMirror;
    private Bitmap mPauseImage;

    private String mPushUrl;
    private String mChannelId;
    private boolean mPushing;
    private boolean mPaused;

    public FixedPusherPresenter(boolean isShowWhenLock) {
        mIsShowWhenLock = isShowWhenLock;
    }

    public void attachView(V view) {
        mView = view;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (mView == null || mView.getActivity() == null) {
            return;
        }
        int flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        if (mIsShowWhenLock) {
            flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        }
        mView.getActivity().getWindow().addFlags(flags);
        openCamera();
    }

    private void openCamera() {
        Activity activity = mView.getActivity();
        PusherParameters parameters = mView.getPusherParameters();
        int width = parameters != null ? parameters.width : 720;
        int height = parameters != null ? parameters.height : 1280;
        mCameraController = new CameraController(activity, mView, width, height, mCameraFront);
        mCameraController.openCamera(false);
        startPreview();
    }

    private void startPreview() {
        Camera camera = mCameraController != null ? mCameraController.getCamera() : null;
        CustomGLSurfaceView preview = mView.getPreView();
        if (camera == null || preview == null) {
            return;
        }
        try {
            SurfaceHolder holder = preview.getHolder();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            mView.onCameraPreviewed(true);
        } catch (Exception e) {
            LOGGER.e(TAG, "startPreview", e);
            mView.onCameraPreviewed(false);
        }
    }

    private void closeCamera() {
        if (mCameraController != null) {
            Camera camera = mCameraController.getCamera();
            if (camera != null) {
                camera.stopPreview();
            }
            mCameraController.closeCamera();
            mCameraController = null;
        }
    }

    /**
     * Starts pushing to the room's address (an "rtmp" url) for the channel.
     */
    public void startLivePush(String url, String channelId, String biz, String appId, int source) {
        if (mView == null) {
            return;
        }
        LOGGER.d(TAG, "startLivePush url=" + url + ", channel=" + channelId + ", biz=" + biz
                + ", appId=" + appId + ", source=" + source);
        mPushUrl = url;
        mChannelId = channelId;
        mView.onRtmpConnecting(url);
        mView.onRtmpConnected(url);
        mPushing = true;
        mPaused = false;
        mView.onPushStarted();
    }

    public void setPauseImage(Bitmap bitmap) {
        mPauseImage = bitmap;
    }

    public void onResume() {
        if (mView == null) {
            return;
        }
        if (mCameraController == null && mView.getActivity() != null) {
            openCamera();
        }
        if (mPushing && mPaused) {
            mPaused = false;
            mView.onPushResumed();
        }
    }

    /**
     * In the background the camera is let go; a running push goes on with the pause picture.
     */
    public void onPause() {
        closeCamera();
        if (mPushing && !mPaused && mView != null) {
            mPaused = true;
            mView.onPushPaused();
        }
    }

    public void onDestroy() {
        closeCamera();
        if (mPushing && mView != null) {
            mView.onRtmpStopped(mPushUrl);
            mView.onPushStopped();
        }
        mPushing = false;
        mPaused = false;
        mPushUrl = null;
        mChannelId = null;
        mPauseImage = null;
        mView = null;
    }

    public void switchCamera() {
        if (mView == null) {
            return;
        }
        mCameraFront = !mCameraFront;
        closeCamera();
        openCamera();
        mView.onCameraSwitched(mCameraFront);
    }

    public boolean isCameraFront() {
        return mCameraFront;
    }

    public void enableLiveBeautify(boolean enable) {
        mEnableBeautify = enable;
    }

    public void mirror(boolean mirror) {
        mMirror = mirror;
    }
}
