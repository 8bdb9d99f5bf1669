/*
 * Extends the base video view with action logging, cache proxying of web URLs and a separate
 * full-screen path for portrait videos. initFullScreenPresenter creates the presenter and stores
 * the orientation. After that, portrait videos enter and exit full screen through the presenter,
 * others through the base class, and isFullScreen is answered by the presenter alone. Full-screen
 * changes, start and controller visibility call the listener from bindActionLogListener with no
 * null check, so it must be bound before any of them.
 */
package com.dortefen.tribe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dortefen.tribe.R;
import com.dortefen.tribe.detail.listener.TribeVideoActionLogListener;
import com.dortefen.tribe.detail.mvp.FullScreenPresenter;
import com.dortefen.tribe.platformservice.logger.LOGGER;
import com.dortefen.wbvideo.videocache.HttpProxyCacheServer;
import com.dortefen.tribe.platformvideo.widget.SimpleWubaVideoView;

public class TribeVideoView extends SimpleWubaVideoView {

    private TribeVideoActionLogListener tribeVideoActionLogListener;
    private boolean isPortraitVideo = false; // 是否是竖向视频
    private FullScreenPresenter fullScreenPresenter;

    public TribeVideoView(Context context) {
        super(context);
    }

    public TribeVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TribeVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TribeVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Repeat calls reuse the existing presenter; only the orientation flag is replaced.
     */
    public void initFullScreenPresenter(boolean isPortraitVideo) {
        if (fullScreenPresenter == null) {
            fullScreenPresenter = new FullScreenPresenter(TribeVideoView.this);
        }

        this.isPortraitVideo = isPortraitVideo;
    }

    public void bindActionLogListener(TribeVideoActionLogListener actionLogListener) {
        this.tribeVideoActionLogListener = actionLogListener;
    }

    @Override
    public void enterFullScreen() {
        // Without a presenter isFullScreen is false, so this guard never returns early then.
        if (isFullScreen()) {
            return;
        }

        tribeVideoActionLogListener.reportFullScreenButtonClickLog();

        if (isPortraitVideo && fullScreenPresenter != null) {
            fullScreenPresenter.switchToFullScreen();
        } else {
            super.enterFullScreen();
        }

        // Called after the switch on either path, with true for entering.
        onScreenConfigChanged(true);
    }

    @Override
    public void exitFullScreen() {
        // Without a presenter isFullScreen is false, so exit returns here and does nothing.
        if (!isFullScreen()) {
            return;
        }

        if (isPortraitVideo && fullScreenPresenter != null) {
            fullScreenPresenter.restoreToNotFullScreen();
        } else {
            super.exitFullScreen();
        }

        dismissProgressDialog();

        onScreenConfigChanged(false);
        // Logs the full-screen button show event on every completed exit, matching the log sent
        // when the controller appears outside full screen.
        tribeVideoActionLogListener.reportFullScreenButtonShowLog();
    }

    @Override
    protected boolean isFullScreen() {
        // Full screen means the presenter reports the video at the root of the activity.
        return fullScreenPresenter == null ? false : fullScreenPresenter.isVideoAtRootOfActivity();
    }

    public void setBackButtonVisible(boolean visible) {
        mBackIv.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setVideoPath(String path) {
        LOGGER.d("真正的视频播放地址："+path);

        // Any path starting with http, https included, is replaced by the cache server's proxy
        // URL; a local file path goes straight to the base class unchanged.
        if (!path.startsWith("http")) {
            super.setVideoPath(path);
            return;
        }

        String proxyUrl = HttpProxyCacheServer.getInstance(getContext()).getProxyUrl(path);
        LOGGER.d("代理后的播放地址："+proxyUrl);
        super.setVideoPath(proxyUrl);
    }

    @Override
    public void setVideoPath(String path, String mediaCodecName) {
        LOGGER.d("真正的视频播放地址："+path);

        if (!path.startsWith("http")) {
            super.setVideoPath(path, mediaCodecName);
            return;
        }

        // Same routing as the single-argument form, passing the codec name through.
        String proxyUrl = HttpProxyCacheServer.getInstance(getContext()).getProxyUrl(path);
        LOGGER.d("代理后的播放地址："+proxyUrl);
        super.setVideoPath(proxyUrl, mediaCodecName);
    }

    @Override
    public void start() {
        start(false);
    }

    public void start(boolean autoPlay) {
        // A start is logged only when not resuming from pause, so a resume does not count as a new
        // start.
        if (!isPaused()) {
            tribeVideoActionLogListener.reportVideoStartLog(autoPlay);
        }

        super.start();
    }

    @Override
    protected void onMediaControllerVisible(boolean visible) {
        super.onMediaControllerVisible(visible);

        // The button show event is logged only when the controller appears outside full screen.
        if (visible && !isFullScreen()) {
            tribeVideoActionLogListener.reportFullScreenButtonShowLog();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (isFullScreen()) {
            return super.onTouch(view, motionEvent);
        }

        if (view.getId() != R.id.video_surface) { // 不处理除了surfaceView以为的其他控件事件
            return super.onTouch(view, motionEvent);
        }

        // Only ACTION_DOWN on the surface outside full screen is handled here; every other case
        // goes to the base handler.
        if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
            return super.onTouch(view, motionEvent);
        }

        // 展示/关闭 播放条
        if (mBottomBar.getVisibility() == View.VISIBLE) {
            cancelDismissControlBar();
        } else {
            startDismissControlBar();
        }
        onClickUIToggle();
        // Returns false without calling the base handler, so the base class never sees this down
        // event.
        return false;
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();

        keepScreenLightMode(false); // 关闭屏幕后台常亮
    }
}
