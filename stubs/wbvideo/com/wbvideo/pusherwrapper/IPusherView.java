// Stand-in for the maker's video SDK (com.wbvideo.pusherwrapper.IPusherView): the screen of a live push: it gives
// the activity, preview and push parameters and is told of the camera, push, RTMP and screen-capture events.
package com.wbvideo.pusherwrapper;

import android.app.Activity;

import com.wbvideo.core.ICameraListener;
import com.wbvideo.core.preview.CustomGLSurfaceView;
import com.wbvideo.pusher.PusherParameters;

import org.json.JSONObject;

public interface IPusherView extends ICameraListener {

    Activity getActivity();

    CustomGLSurfaceView getPreView();

    PusherParameters getPusherParameters();

    void onPushStarted();

    void onPushPaused();

    void onPushResumed();

    void onPushStopped();

    void onError(int errorCode, String message);

    void onDisconnect();

    void onReconnect(String message);

    void onCollectFPSListener(int fps);

    void onCollectUpBitrateListener(long bitrate);

    void onRecordError(int errorCode, String message);

    void onRtmpConnecting(String message);

    void onRtmpConnected(String message);

    void onRtmpDisconnect(String message);

    void onRtmpError(int errorCode);

    void onRtmpStopped(String message);

    void onBitrateChanged(int bitrate);

    void onEffectLoaded(JSONObject bundle);

    void onScreenCapturePrepare();

    void onScreenCaptureOpened();

    void onScreenCaptureClosed();

    void onScreenCaptureRefused();
}
