/*
 * Serves as the callback and configuration side of the video pusher for TribeAnchorActivity. It
 * supplies the activity, a fresh GL preview surface and the encoder parameters, and it receives
 * camera, push and RTMP events. Push events set the activity's isOnlineLiving, startLiveTime and
 * isPushPaused fields, and onReconnect reads two of them. Events are logged through LOGGER and
 * recorded with Collector. Errors, disconnects and record errors all go through
 * showDisconnectDialog, which counts the retry dialogs shown and, once RETRY_PUSH_MAX_COUNT is
 * reached, offers only leaving the room; a successful RTMP connection after a retry resets that
 * count.
 */
package com.dortefen.tribe.live.listener;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.wbvideo.core.preview.CustomGLSurfaceView;
import com.wbvideo.pusher.PusherParameters;
import com.wbvideo.pusherwrapper.IPusherView;
import com.dortefen.views.WubaDialog;
import com.dortefen.tribe.live.activity.TribeAnchorActivity;
import com.dortefen.tribe.platformservice.collector.Collector;
import com.dortefen.tribe.platformservice.logger.LOGGER;
import com.dortefen.tribe.utils.ToastUtils;

import org.json.JSONObject;

public class LivePusherView implements IPusherView {

    private TribeAnchorActivity tribeAnchorActivity;
    /**
     * Set when the user taps retry. The next onRtmpConnected consumes it to show the resumed toast
     * and reset the dialog count.
     */
    private boolean isShowRestartToast;
    /**
     * Number of retry dialogs shown since the last reset, compared against RETRY_PUSH_MAX_COUNT.
     */
    private int mDiscountDialogShowTimes; // 展示弹窗次数

    /**
     * With a value of 3, the retry dialog can appear at counts 0, 1 and 2; the fourth failure
     * shows the exit dialog instead.
     */
    private static final int RETRY_PUSH_MAX_COUNT = 3; // 推流断开时尝试次数

    public LivePusherView(TribeAnchorActivity tribeAnchorActivity) {
        this.tribeAnchorActivity =tribeAnchorActivity;
    }

    @Override
    public Activity getActivity() {
        return tribeAnchorActivity;
    }

    /**
     * Creates a new surface on each call and clears the container first, so only the latest
     * preview is attached, filling the whole container.
     */
    @Override
    public CustomGLSurfaceView getPreView() {
        CustomGLSurfaceView customGLSurfaceView = new CustomGLSurfaceView(getActivity());
        tribeAnchorActivity.mLiveGlSurfaceContainer.removeAllViews();
        tribeAnchorActivity.mLiveGlSurfaceContainer.addView(customGLSurfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return customGLSurfaceView;
    }

    /**
     * Reapplies the activity's current mirror flag whenever a camera opens, so opening or
     * switching a camera keeps the mirror setting.
     */
    @Override
    public void onCameraOpened(boolean frontCamera) {
        tribeAnchorActivity.switchMirror(tribeAnchorActivity.mEnableLiveMirror);
    }

    @Override
    public void onCameraClosed(boolean backCamera) {

    }

    @Override
    public void onCameraSwitched(boolean frontCamera) {

    }

    @Override
    public void onFocused(boolean isContinue) {

    }

    @Override
    public void onFlashChanged(boolean open) {

    }

    @Override
    public void onCameraPreviewed(boolean success) {

    }

    @Override
    public void onPushStarted() {
        // Marks the activity as live and stores the start time in epoch milliseconds.
        LOGGER.d("live pusher onPushStarted");
        tribeAnchorActivity.isOnlineLiving = true;
        tribeAnchorActivity.startLiveTime = System.currentTimeMillis();
        Collector.write("[live]", TribeAnchorActivity.class,
                "live record push status: started");
    }

    @Override
    public void onPushPaused() {
        LOGGER.d("live pusher onPushPaused");
        // isPushPaused is read by onReconnect to suppress the weak-network toast.
        tribeAnchorActivity.isPushPaused = true;
        Collector.write("[live]", TribeAnchorActivity.class,
                "live record push status: paused");
    }

    @Override
    public void onPushResumed() {
        LOGGER.d("live pusher onPushResumed");
        tribeAnchorActivity.isPushPaused = false;
        Collector.write("[live]", TribeAnchorActivity.class,
                "live record push status: resumed");
    }

    @Override
    public void onPushStopped() {
        LOGGER.e("live pusher onPushStopped");
        Collector.write("[live]", TribeAnchorActivity.class,
                "live record push status: stopped");
    }

    @Override
    public void onError(int errCode, String msg) {
        LOGGER.e("live pusher onError, errorCode=" + errCode + ", errorMessage=" + msg);
        // The dialog is posted with runOnUiThread because showing a dialog is UI work and belongs
        // on the UI thread.
        tribeAnchorActivity.runOnUiThread(() -> {
            LOGGER.e("WL_LIVE_SESSIONSTATE_Error");
            showDisconnectDialog();
        });
        Collector.write("[live]", TribeAnchorActivity.class,
                "live record push status: error");
    }

    @Override
    public void onDisconnect() {
        LOGGER.e("live pusher onDisconnect");
        // Uses the same counter as onError to pick between the retry dialog and the exit dialog.
        showDisconnectDialog();
        Collector.write("[live]", TribeAnchorActivity.class,
                "live record push status: disconnect");
    }

    @Override
    public void onReconnect(String msg) {
        LOGGER.d("live pusher onReconnect");
        // The weak-network toast appears only when the push is neither paused nor marked online.
        // If either flag is set, the method returns before both the toast and the Collector
        // record.
        if (tribeAnchorActivity.isPushPaused || tribeAnchorActivity.isOnlineLiving){
            return;
        }
        tribeAnchorActivity.runOnUiThread(() -> {
            ToastUtils.showToast(tribeAnchorActivity, "当前网络状况不佳");
        });
        Collector.write("[live]", TribeAnchorActivity.class,
                "live record push status: reconnect");
    }

    @Override
    public void onCollectFPSListener(int fps) {

    }

    @Override
    public void onCollectUpBitrateListener(long bitrate) {

    }

    @Override
    public void onRecordError(int errorCode, String msg) {
        LOGGER.e("live pusher onRecordError");
        // A record error takes the same dialog path as a push error, and the Collector record
        // carries both the code and the message.
        showDisconnectDialog();
        Collector.write("[live]", TribeAnchorActivity.class, "live record record error. errCode=", errorCode, ", msg=", msg);
    }

    @Override
    public void onRtmpConnecting(String msg) {
        LOGGER.d("live pusher onRtmpConnecting");
        Collector.write("[live]", TribeAnchorActivity.class, "live record rtmp connecting. msg=", msg);
    }

    @Override
    public void onRtmpConnected(String msg) {
        LOGGER.d("live pusher onRtmpConnected: " + Thread.currentThread());
        // After a retry tap, the first connection shows the resumed toast, sets the dialog count
        // back to 0 and returns without writing the Collector record. Any other connection is only
        // recorded.
        if (isShowRestartToast) {
            isShowRestartToast = false;
            mDiscountDialogShowTimes = 0;
            ToastUtils.showToast(getActivity(), "直播已恢复");
            return;
        }
        Collector.write("[live]", TribeAnchorActivity.class, "live record rtmp connected. msg=", msg);
    }

    @Override
    public void onRtmpDisconnect(String msg) {
        LOGGER.e("live pusher onRtmpDisconnect");
        Collector.write("[live]", TribeAnchorActivity.class, "live record rtmp disconnect. msg=", msg);
    }

    @Override
    public void onRtmpError(int errCode) {
        LOGGER.e("live pusher onRtmpError");
        Collector.write("[live]", TribeAnchorActivity.class, "live record rtmp error. errCode=", errCode);
    }

    @Override
    public void onRtmpStopped(String msg) {
        LOGGER.d("live pusher onRtmpStopped");
        Collector.write("[live]", TribeAnchorActivity.class, "live record rtmp stopped. msg=", msg);
    }

    @Override
    public void onBitrateChanged(int bitrate) {

    }

    @Override
    public PusherParameters getPusherParameters() {
        // Chooses encoder settings from the room's finalEffect code, falling back to the high code
        // when the activity has no mRecordBean. For example, "2" gives a width of 432, a height
        // from getVideoHeight(432, 768), 1.5 Mbps and 20 fps. Codes that match no case get the
        // same values as the high case.
        String resolution;
        if (tribeAnchorActivity.mRecordBean == null){
            resolution = LIVE_RESOLUTION_HIGH;
        } else {
            resolution = tribeAnchorActivity.mRecordBean.liveRoomInfo.finalEffect;
        }

        PusherParameters pusherParameters;
        PusherParameters.Builder builder = new PusherParameters.Builder();
        switch (resolution) {
            case LIVE_RESOLUTION_MAX:
                builder.setWidth(720)
                        .setHeight(getVideoHeight(720, 1280))
                        .setBitRate(EncoderConstants.WL_LIVE_BITRATE_5Mbps)
                        .setFrameRate(EncoderConstants.WL_LIVE_FRAMERATE_30);
                break;
            case LIVE_RESOLUTION_HIGH://720P参数
                builder.setWidth(720)
                        .setHeight(getVideoHeight(720, 1280))
                        .setBitRate(EncoderConstants.WL_LIVE_BITRATE_2_5Mbps)
                        .setFrameRate(EncoderConstants.WL_LIVE_FRAMERATE_24);
                break;
            case LIVE_RESOLUTION_MIDDLE:
                builder.setWidth(432)
                        .setHeight(getVideoHeight(432, 768))
                        .setBitRate(EncoderConstants.WL_LIVE_BITRATE_1_5Mbps)
                        .setFrameRate(EncoderConstants.WL_LIVE_FRAMERATE_20);
                break;
            case LIVE_RESOLUTION_LOW:
                builder.setWidth(480)
                        .setHeight(getVideoHeight(480, 640))
                        .setBitRate(EncoderConstants.WL_LIVE_BITRATE_800kbps)
                        .setFrameRate(EncoderConstants.WL_LIVE_FRAMERATE_15);
                break;
            case LIVE_RESOLUTION_MIN:
                builder.setWidth(360)
                        .setHeight(getVideoHeight(360, 640))
                        .setBitRate(EncoderConstants.WL_LIVE_BITRATE_500kbps)
                        .setFrameRate(EncoderConstants.WL_LIVE_FRAMERATE_15);
                break;
            default:
                builder.setWidth(720)
                        .setHeight(getVideoHeight(720, 1280))
                        .setBitRate(EncoderConstants.WL_LIVE_BITRATE_2_5Mbps)
                        .setFrameRate(EncoderConstants.WL_LIVE_FRAMERATE_24);
                break;
        }

        // Every resolution shares these settings: effects on, input format EncoderConstants.RGBA,
        // a retry count of 5 and a retry interval of 10.
        pusherParameters = builder.setUseEffect(true)
                .setInputPixelFormat(EncoderConstants.RGBA)
                .setRetryCount(5)
                .setRetryInterval(10)
                .build();

        return pusherParameters;
    }

    @Override
    public void onEffectLoaded(JSONObject localMediaBundle) {

    }

    @Override
    public void onScreenCapturePrepare() {

    }

    @Override
    public void onScreenCaptureOpened() {

    }

    @Override
    public void onScreenCaptureClosed() {

    }

    @Override
    public void onScreenCaptureRefused() {

    }

    /*
     * 获取视频高度，按屏幕宽高比计算并对齐到 16 的倍数.
     */
    private int getVideoHeight(int max, int min) {
        // Scales the screen's real height to a frame width of max while keeping the screen's
        // aspect ratio. On a 1080x2340 screen with max 720, the height is 2340*720/1080 = 1560.
        // Without a WindowManager, min is used as the height.
        int height = min;
        WindowManager wm = (WindowManager) tribeAnchorActivity.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);

            height = (point.y * max) / point.x;
        }
        // Adding 15 before the integer division rounds up to a multiple of 16: 1560 becomes
        // 1575/16*16 = 1568, while 1280 stays 1280.
        height = (height + 15) / 16 * 16;
        return height;
    }

    /**
     * 断开连接的弹窗
     */
    private void showDisconnectDialog() {
        // Each call is logged with the current count. Below the limit, the method shows a retry
        // dialog and counts it whether or not the user taps. At the limit, only the exit dialog is
        // shown and the count stops growing, so each later failure shows the exit dialog again.
        LOGGER.d("live pusher show disconnect dialog, times=" + mDiscountDialogShowTimes);
        Collector.write("[live]", TribeAnchorActivity.class, "show disconnect dialog, times=", mDiscountDialogShowTimes);
        if (mDiscountDialogShowTimes >= RETRY_PUSH_MAX_COUNT) {

            showExitLiveRoomDialog();
        } else {
            new WubaDialog.Builder(tribeAnchorActivity)
                    .setTitle("直播中断了，点击重试")
                    .setMessage("请检查网络已连接后重试")
                    .setPositiveButton("再试一次", (dialog, which) -> {
                        // The flag is set before startPush so that the coming onRtmpConnected
                        // reports the recovery.
                        isShowRestartToast = true;
                        tribeAnchorActivity.startPush();
                        dialog.dismiss();
                        Collector.write("[live]", TribeAnchorActivity.class, "live pusher restart live push");
                    })
                    .create().show();
            mDiscountDialogShowTimes++;
        }
    }

    /**
     * 再试一次无效，退出直播间的弹窗
     */
    private void showExitLiveRoomDialog() {
        // The exit button finishes the activity, so the user has to enter the room again to go
        // live.
        Collector.write("[live]", TribeAnchorActivity.class, "live pusher show exit live room dialog");

        new WubaDialog.Builder(tribeAnchorActivity)
                .setTitle("重试后依然无法直播？")
                .setMessage("点击“退出直播间”后，再次进入直播")
                .setPositiveButton("退出直播间", (dialog, which) -> {
                    tribeAnchorActivity.finish();
                    dialog.dismiss();
                })
                .create().show();
    }
    /**
     * Encoder values passed to PusherParameters.Builder. Bit rates are in bits per second and
     * frame rates in frames per second.
     */
    private class EncoderConstants {
        public static final int WL_LIVE_BITRATE_2_5Mbps = 2500000;
        public static final int WL_LIVE_BITRATE_1_5Mbps = 1500000;
        public static final int WL_LIVE_BITRATE_800kbps = 800000;
        public static final int WL_LIVE_BITRATE_500kbps = 500000;
        public static final int WL_LIVE_BITRATE_5Mbps = 5000000;
        public static final int WL_LIVE_FRAMERATE_24 = 24;
        public static final int WL_LIVE_FRAMERATE_20 = 20;
        public static final int WL_LIVE_FRAMERATE_15 = 15;
        public static final int WL_LIVE_FRAMERATE_30 = 30;
        public static final int RGBA = 43;
    }
    /**
     * Codes compared against liveRoomInfo.finalEffect in getPusherParameters, from the highest
     * quality "4" down to the lowest "0".
     */
    private static final String LIVE_RESOLUTION_MAX = "4"; //超高清
    private static final String LIVE_RESOLUTION_HIGH = "3"; //高清
    private static final String LIVE_RESOLUTION_MIDDLE = "2"; //标准
    private static final String LIVE_RESOLUTION_LOW = "1"; //流畅
    private static final String LIVE_RESOLUTION_MIN = "0"; //极速
}
