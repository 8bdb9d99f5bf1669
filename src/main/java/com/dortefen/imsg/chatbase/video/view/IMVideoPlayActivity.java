/*
 * Plays one video passed in under the "VIDEO_PLAY" extra and, when the titlebar's right button is
 * tapped, returns that same item as an OK result and finishes. onCreate builds the titlebar, init
 * binds the player view, and initData converts the item into a VideoBean.HeadvideoBean that
 * bindVideoBean applies. Lifecycle callbacks are forwarded to the player view. Orientation changes
 * switch between showing the titlebar and the player's own top bar, and a listener turns the
 * orientation sensor on or off with playback state. Resource lookups load split-install resources
 * first.
 */
package com.dortefen.imsg.chatbase.video.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.BaseActivity;
import com.dortefen.baseui.TitlebarHolder;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.commons.sysextention.WubaHandler;
import com.dortefen.im.R;
import com.dortefen.hybrid.publish.activity.videoselect.VideoItem;
import com.dortefen.imsg.utils.ToastUtils;
import com.dortefen.wbvideo.model.VideoBean;
import com.dortefen.wbvideo.utils.ScreenUtils;
import com.dortefen.wbvideo.videocache.HttpProxyCacheServer;
import com.dortefen.wbvideo.widget.HouseWubaVideoView;
import com.dortefen.tribe.platformvideo.widget.SimpleVideoListener;
import com.dortefen.wplayer.player.IMediaPlayer;

public class IMVideoPlayActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    //绑定数据的bean
    private VideoBean.HeadvideoBean mHeadVideoBean;

    private HouseWubaVideoView mWubaVideoView;//播放器
    private TitlebarHolder mTitlebarHolder;
    private VideoItem mVideoItem;

    /**
     * VideoSelectFragment starts this activity with this request code, and VideoSelectActivity
     * checks it before relaying the result.
     */
    public static final int VIDEO_PLAY_REQUEST = 1001;

    /**
     * isFinished reports whether the activity is finishing; this handler carries the delayed
     * runnable posted by portraitMode.
     */
    private WubaHandler mHandler = new WubaHandler() {
        @Override
        public boolean isFinished() {
            if (IMVideoPlayActivity.this == null)
                return true;
            return IMVideoPlayActivity.this.isFinishing();
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = IMVideoPlayActivity.this;

        setContentView(R.layout.detail_video_layout);

        mTitlebarHolder = new TitlebarHolder(IMVideoPlayActivity.this);
        mTitlebarHolder.mTitleTextView.setVisibility(View.VISIBLE);
        mTitlebarHolder.mTitleTextView.setText("");
        mTitlebarHolder.mLeftBtn.setVisibility(View.VISIBLE);
        mTitlebarHolder.mLeftBtn.setOnClickListener(this);
        mTitlebarHolder.mRightBtn.setVisibility(View.VISIBLE);
        // The right button is the send action handled in onClick.
        mTitlebarHolder.mRightBtn.setText("发送");
        mTitlebarHolder.mRightBtn.setTextColor(getResources().getColor(R.color.wbvideo_white));
        mTitlebarHolder.mRightBtn.setBackground(getResources().getDrawable(R.drawable.im_btn_image_container_bg));
        mTitlebarHolder.mRightBtn.setOnClickListener(this);


        // init must run after the titlebar holder exists, because bindVideoBean sets the
        // visibility of mTitlebarHolder.mTitleView.
        init();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mWubaVideoView != null) {
            mWubaVideoView.onStart();
        }
    }

    /**
     * When the activity is finishing, playback is stopped and the view torn down here, before
     * onStop and onDestroy run.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mWubaVideoView != null) {
            if (isFinishing()) {
                mWubaVideoView.onStop();
                mWubaVideoView.onDestory();
            }
        }
    }

    @Override
    public void onStop() {
        if (mWubaVideoView != null) {
            mWubaVideoView.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mWubaVideoView != null) {
            mWubaVideoView.onDestory();   //停止视频播放
        }
        super.onDestroy();
    }


    private void init() {
        // The listener is bound before onCreate is called on the view. initData runs last because
        // bindVideoBean returns early while mWubaVideoView is null.
        mWubaVideoView = (HouseWubaVideoView) findViewById(R.id.video);
        mWubaVideoView.bindVideoListener(mListener);       //绑定指定的监听
        mWubaVideoView.onCreate();  //初始化
        mWubaVideoView.setShareVisible(false);    //设置分享按钮隐藏

        initData();
    }

    private void initData() {
        // Without the extra nothing is bound and mVideoItem stays null, so the send button returns
        // a null item.
        VideoItem videoItem = (VideoItem) getIntent().getSerializableExtra("VIDEO_PLAY");
        if (videoItem != null) {
            mVideoItem = videoItem;
            VideoBean.HeadvideoBean videoBean = convertVideoBean(mVideoItem);
            bindVideoBean(videoBean);
        }
    }

    private VideoBean.HeadvideoBean convertVideoBean(VideoItem videoItem) {
        VideoBean.HeadvideoBean videoBean = new VideoBean.HeadvideoBean();
        // The local video path serves as both cover and playback URL; autoplay is on, and the
        // rotate button and title are shown.
        videoBean.setTitle(videoItem.title);
        videoBean.setPicurl(videoItem.videoPath);
        videoBean.setHideRotateButton(false);
        videoBean.setUrl(videoItem.videoPath);
        videoBean.setAutoplay(true);
        videoBean.setHideTitle(false);
        return videoBean;
    }

    /**
     * 绑定数据
     *
     * @param headVideoBean
     */
    public void bindVideoBean(VideoBean.HeadvideoBean headVideoBean) {
        if (mWubaVideoView == null || headVideoBean == null)
            return;

        //赋值
        mHeadVideoBean = headVideoBean;

        mWubaVideoView.setVideoTitle(mHeadVideoBean.getTitle());   //设置标题
        mWubaVideoView.setVideoCover(mHeadVideoBean.getPicurl());  //设置封面图
        mWubaVideoView.setRotateVisible(!mHeadVideoBean.isHideRotateButton());  //设置全屏按钮显示隐藏
        mWubaVideoView.setOrientationSenserAvailable(!mHeadVideoBean.isHideRotateButton());  //设置重力感应是否可用
        //播放链接
        String url = mHeadVideoBean.getUrl();
        LOGGER.d("真正的视频播放地址：" + url);
        // A path that does not start with "http", such as "/sdcard/a.mp4", plays at once with no
        // network check. "http" and "https" URLs play through the URL returned by the proxy cache
        // server.
        if (!url.startsWith("http")) {
            mWubaVideoView.setVideoPath(url);
            mWubaVideoView.showTopBar(false);
            mWubaVideoView.start();
            //不能进行网络判断
        } else {
            //播放地址
            String playUrl = HttpProxyCacheServer.getInstance(IMVideoPlayActivity.this).getProxyUrl(url);
            LOGGER.d("代理后的播放地址：" + playUrl);
            mWubaVideoView.setVideoPath(playUrl);
            mWubaVideoView.showTopBar(false);
            // For a URL, playback starts only on Wi-Fi with autoplay set. On another connection
            // with autoplay, the not-Wi-Fi dialog is shown instead; with no connection a "no
            // network" toast appears and nothing starts.
            if (NetUtils.isConnect(IMVideoPlayActivity.this)) {
                if (NetUtils.isWifi(IMVideoPlayActivity.this) && headVideoBean.isAutoplay())
                    mWubaVideoView.start();
                else if (!NetUtils.isWifi(IMVideoPlayActivity.this) && headVideoBean.isAutoplay()) {
                    mWubaVideoView.showNotWifiDialog();
                }
            } else {
                ToastUtils.toastShort(IMVideoPlayActivity.this, "无网络");
            }
        }

        // For beans from convertVideoBean, hideTitle is false, so the titlebar is shown and the
        // player's top bar is hidden; this line and the next always set the two opposite to each
        // other.
        mTitlebarHolder.mTitleView.setVisibility(mHeadVideoBean.isHideTitle() ? View.GONE : View.VISIBLE);
        mWubaVideoView.showTopBar(mHeadVideoBean.isHideTitle());  //显示大图模式顶部按钮

    }

    //------------------处理横竖屏切换---------------

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Every orientation other than portrait, including undefined, is handled as landscape.
        boolean isLandscape = newConfig.orientation != Configuration.ORIENTATION_PORTRAIT;

        //切换窗口布局
        mWubaVideoView.onScreenConfigChanged(isLandscape);

        if (isLandscape) {
            landscapeMode();
        } else {
            portraitMode();
        }
    }

    /**
     * 标题栏处理优化
     */
    private void portraitMode() {
        // The fullscreen flag is cleared at once, but restoring the titlebar and hiding the top
        // bar waits 20 ms on mHandler.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);  //取消全屏
        //主动，被动全屏都执行
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mTitlebarHolder != null) {
                    // 以防标题消失不掉
                    mTitlebarHolder.mTitleView.setVisibility(View.VISIBLE);
                }
                //竖屏
                if (mWubaVideoView != null) {
                    mWubaVideoView.showTopBar(false);
                }
            }
        }, 20);
    }

    /**
     * Does the reverse of portraitMode, with no delay: the titlebar is hidden and the player's top
     * bar is shown.
     */
    private void landscapeMode() {
        //标题栏隐藏配置
        if (mTitlebarHolder != null) {
            // 隐藏标题
            mTitlebarHolder.mTitleView.setVisibility(View.GONE);
        }

        if (mWubaVideoView != null) {
            mWubaVideoView.showTopBar(true);
        }
    }

    private SimpleVideoListener mListener = new SimpleVideoListener() {

        public void onVideoReplayClick(View v) {
            super.onVideoReplayClick(v);
            if (mWubaVideoView != null)
                mWubaVideoView.restart();
        }

        public void onVideoPlayError(int videoid, int what) {
            super.onVideoPlayError(videoid, what);
            if (mHeadVideoBean != null) {
            }
        }

        ;

        // Once playback ends the orientation sensor is switched off, so rotation stops following
        // the sensor until onVideoPlayPrepared turns it back on.
        public void onVideoPlayCompleted() {
            super.onVideoPlayCompleted();
            if (mWubaVideoView != null)
                mWubaVideoView.setOrientationSenserAvailable(false);
            if (mHeadVideoBean != null) {
            }
        }

        public void onVideoPlayPrepared(IMediaPlayer mp) {
            super.onVideoPlayPrepared(mp);
            if (mHeadVideoBean != null) {
                // Each time a video is prepared, the sensor is set again from the bean's
                // rotate-button setting, undoing the change made on completion.
                mWubaVideoView.setOrientationSenserAvailable(!mHeadVideoBean.isHideRotateButton());
            }
        }

        ;
    };

    @Override
    public void onBackPressed() {
        // In fullscreen, back only forces portrait and keeps the activity open; a second back then
        // leaves through the default handling.
        if (ScreenUtils.isFullScreen(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mTitlebarHolder.mLeftBtn.getId()) {
            //关闭
            ActionLogUtils.writeActionLog("im", "videoback", "-");
            // The left button goes through onBackPressed, so in fullscreen it only returns to
            // portrait.
            onBackPressed();
        } else if (v.getId() == mTitlebarHolder.mRightBtn.getId()) {
            //发送
            ActionLogUtils.writeActionLog("im", "videosend", "-");
            // The item goes back under the same "VIDEO_PLAY" key it arrived with;
            // VideoSelectActivity receives this result and passes the intent on as its own.
            Bundle bundle = new Bundle();
            bundle.putSerializable("VIDEO_PLAY", mVideoItem);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public AssetManager getAssets() {
        // Every call loads split-install resources into this activity before returning, so
        // resources from an installed split module resolve here.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
