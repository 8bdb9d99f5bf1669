/*
 * Plays a live stream for a viewer. The launch protocol from the intent is parsed into a
 * LivePlayerBean, which is handed to a LiveSurfaceFragment in surface_container and used to start
 * the LiveVideoView, either directly or through the HTTP proxy cache. Player errors and
 * completions, connectivity broadcasts and lifecycle callbacks all drive one reconnect loop in
 * LiveReconnectPresenter. Three flags coordinate these paths: isRetrying, isLiveFinished and
 * isFirstInit. An end event on the Rx bus tears playback down and swaps in the end fragment. On
 * mobile data, playback waits behind a confirm dialog.
 */
package com.dortefen.tribe.live.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.wbvideo.pushrequest.api.RoomInfo;
import com.wbvideo.pushrequest.api.WLiveRequestKit;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.rx.utils.SubscriberAdapter;
import com.dortefen.tribe.R;
import com.dortefen.tribe.base.activity.BaseFragmentActivity;
import com.dortefen.views.WubaDialog;
import com.dortefen.tribe.floatwindow.window.live.LiveFloatWindow;
import com.dortefen.tribe.live.fragment.LiveSurfaceFragment;
import com.dortefen.tribe.live.fragment.TribeAudienceEndFragment;
import com.dortefen.tribe.live.manager.NetworkInfoManager;
import com.dortefen.tribe.live.model.LivePlayerBean;
import com.dortefen.tribe.live.model.LiveReportModel;
import com.dortefen.tribe.live.model.event.LiveEvent;
import com.dortefen.tribe.live.mvp.LiveReconnectPresenter;
import com.dortefen.tribe.live.observer.BackGroundStateObserver;
import com.dortefen.home.utils.StatusBarUtil;
import com.dortefen.tribe.platformservice.actionlog.ActionLogUtils;
import com.dortefen.tribe.platformservice.collector.Collector;
import com.dortefen.tribe.platformservice.jump.PageTransferManager;
import com.dortefen.tribe.platformservice.logger.LOGGER;
import com.dortefen.tribe.platformservice.login.LoginPreferenceUtils;
import com.dortefen.wbvideo.videocache.HttpProxyCacheServer;
import com.dortefen.tribe.platformvideo.widget.LiveVideoListener;
import com.dortefen.tribe.platformvideo.widget.LiveVideoView;
import com.dortefen.tribe.utils.LiveAudienceLeadingPacketUtil;
import com.dortefen.tribe.utils.NetUtils;
import com.dortefen.tribe.utils.ScreenUtils;
import com.dortefen.tribe.utils.ToastUtils;
import com.dortefen.tribe.utils.thread.ThreadPoolManager;
import com.dortefen.wplayer.player.IMediaPlayer;
import com.dortefen.wplayer.widget.TextureRenderView;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;

import rx.Subscription;

/**
 * The fragment calls setStartTime through IEndTimeListener. The video view reports its texture
 * view through onViewLoadLocation.
 */
public class TribeAudienceActivity extends BaseFragmentActivity implements IEndTimeListener, LiveVideoView.SurfaceTexterViewLoadListener {
    public static final String RETRY_LOG_TAG = "RETRY_LOG_TAG";
    Context mContext;
    private WubaDialog mNotWifiDialog;
    LiveVideoView mLiveVideoView;
    LiveSurfaceFragment liveSurfaceFragment;
    private NetworkInfoManager networkInfoManager;
    private LiveReconnectPresenter liveReconnectPresenter;

    /**
     * Once true it stays true. It stops the network receiver from registering in onStart and keeps
     * tryRetryJsonRoom from starting the loop.
     */
    private boolean isLiveFinished = false;
    /**
     * Set only by initHorizontalLive. It gates the fullscreen switching in onResume and
     * onConfigurationChanged.
     */
    private boolean isHorizontalLive = false;
    private Subscription endSubscription;
    LivePlayerBean mPlayerBean;
    /**
     * True while the mobile-data dialog is up; it is reset when the user taps continue. While it
     * is true, a switch to wifi does not restart the player behind the dialog.
     */
    private boolean mMobileNetShow = false;
    /**
     * Set by tryRetryJsonRoom and cleared when the presenter finds a normal room or the live ends.
     * onResume, onStop and the receiver read it to restart or pause the loop.
     */
    private boolean isRetrying = false;
    private View mSurfaceContainer;
    private View mStateContainer;
    private NetworkConnectChangedReceiver mReceiver;
    private boolean mReceiverRegistered = false;

    /**
     * -1 means the fragment never supplied a parsable start time; setEndingState then reports a
     * duration of 0.
     */
    private long startLiveTime = -1;
    /**
     * True from onCreate until the first onVideoPreparing. Network and dialog handlers use it to
     * tell a first start from a resume.
     */
    boolean isFirstInit;
    /**
     * Makes sure the first-frame report is sent at most once per activity instance.
     */
    private boolean isFirstFrameReported = false;
    /**
     * Example: preparing at 1000 ms and first playing at 1800 ms gives firstFrameTime 800.
     */
    long preparingTime;
    long firstFrameTime;

    private BackGroundStateObserver mBackGroundStateObserver = new BackGroundStateObserver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before setContentView, and it is also where mContext is assigned, which the
        // toasts and dialog need later.
        setFullScreen();
        setContentView(R.layout.tribe_live_video_activity);
        StatusBarUtil.transparencyBar(this);
        // Set before init so that a network broadcast during startup takes the first-start
        // branches.
        isFirstInit = true;
        init();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // The current instance finishes and the new intent starts a fresh one, so no player or
        // fragment state is carried over.
        super.onNewIntent(intent);
        finish();
        startActivity(intent);
    }

    private void setFullScreen() {
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // Replaces the whole systemUiVisibility value with LAYOUT_STABLE alone.
        wl.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        window.setAttributes(wl);
        mContext = this;
    }

    /**
     * Order matters here. The video view and listener are bound first, then the end-event
     * subscription, the receiver and the presenter, and only then initData, which starts playback
     * that can call back into these.
     */
    public void init() {
        mLiveVideoView = findViewById(R.id.live_video_player);
        mLiveVideoView.bindVideoListener(mListener);
        mLiveVideoView.onCreate();
        mLiveVideoView.setTexterViewLoadListener(this);

        // Kept so that onDestroy can unsubscribe from the bus.
        endSubscription = RxDataManager.getBus()
                .observeEvents(LiveEvent.class)
                .subscribe(new SubscriberAdapter<LiveEvent>() {
                    @Override
                    public void onNext(LiveEvent liveEvent) {
                        // 3: live ended
                        if (liveEvent.state() == LiveEvent.STATE_END) {
                            // setEndingState touches views and fragments, so it is posted to the
                            // UI thread whatever thread the bus delivers on.
                            runOnUiThread(() -> {
                                Collector.write("[live]", TribeAudienceActivity.class, "live play observe end event");
                                setEndingState();
                            });
                        }
                    }
                });

        mReceiver = new NetworkConnectChangedReceiver();
        networkInfoManager = new NetworkInfoManager();
        // Seeds the previous network state, so the first broadcast can be compared with the state
        // at launch.
        networkInfoManager.setPreviousInfo(networkInfoManager.getCurrentNetworkInfo(this));
        liveReconnectPresenter = new LiveReconnectPresenter() {
            @Nullable
            @Override
            public RoomInfo getRoomInfo() {
                // Returns null until initData has created the fragment.
                if (liveSurfaceFragment == null) {
                    return null;
                }

                return liveSurfaceFragment.getRoomStatusSync();
            }

            @Override
            public void onHandleNormalRoom() {
                // The room is live again, so the retry flag is cleared and the player is switched
                // over.
                isRetrying = false;
                mLiveVideoView.changePlayer();
            }

            @Override
            public void onHandleCloseRoom() {
                if (null == liveSurfaceFragment) return;
                liveSurfaceFragment.notifyLiveRoomClosed();
            }


            @Override
            public void onGotToken(@NotNull String s) {
                if (null == liveSurfaceFragment) return;
                LivePlayerBean livePlayerBean = liveSurfaceFragment.getLivePlayBean();
                if (livePlayerBean == null || livePlayerBean.displayInfo == null) {
                    return;
                }
                // Stores the new token on the fragment's bean, not on mPlayerBean.
                livePlayerBean.displayInfo.playUserToken = s;
            }
        };

        initData();
        LiveAudienceLeadingPacketUtil.getInstance().loadLocalData();
    }


    private void initData() {
        String protocol = PageTransferManager.getProtocol(getIntent());
        Collector.write("[live]", TribeAudienceActivity.class, "live play start. player bean: ", protocol);
        // With an empty protocol no fragment is added and nothing plays.
        if (TextUtils.isEmpty(protocol)) return;
        LivePlayerBean model = null;
        // If parsing fails, model stays null and finish is requested, but the method carries on.
        // The fragment then gets null jump_data, and bindVideoBean returns at its null check.
        try {
            model = LivePlayerBean.parse(protocol);
        } catch (JSONException e) {
            Collector.write("[live]", TribeAudienceActivity.class, e, "live play init catch exception");
            ToastUtils.showToast(mContext, "协议解析出错~");
            finish();
        }

        liveSurfaceFragment = new LiveSurfaceFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("jump_data", model);
        liveSurfaceFragment.setArguments(bundle);
        liveSurfaceFragment.setIEndTimeListener(this);
        // commitAllowingStateLoss lets the add go through even if state has already been saved.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.surface_container, liveSurfaceFragment)
                .commitAllowingStateLoss();
        bindVideoBean(model);

        // Each time the observer fires, the activity is forced back to portrait.
        mBackGroundStateObserver.subscribe(this, () -> ScreenUtils.setActivityOrientation(TribeAudienceActivity.this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));


        Collector.write("[live]", TribeAudienceActivity.class, "live play init. player bean: ", protocol);
    }


    /**
     * A non-http URL is played directly and started at once. An http URL is rewritten to a proxy
     * cache address and started only on wifi. On mobile data it waits for the dialog, and with no
     * connection it only shows a toast. mUrl records the path actually set, for onResume and the
     * floating window.
     */
    private void bindVideoBean(LivePlayerBean model) {
        if (mLiveVideoView == null || model == null) return;
        this.mPlayerBean = model;
        String liveUrl = this.mPlayerBean.liveRoomInfo.playUrl;
        if (TextUtils.isEmpty(liveUrl)) return;
        mLiveVideoView.setFollowType(this.mPlayerBean.displayInfo.followType);
        if (!liveUrl.startsWith("http")) {
            mLiveVideoView.setVideoPath(liveUrl);
            mLiveVideoView.start();
            mUrl = liveUrl;
        } else {
            // 通过代理缓存地址播放
            String proxyUrl = HttpProxyCacheServer.getInstance(this).getLiveProxyUrl(liveUrl);
            LOGGER.d("代理后的播放地址：" + proxyUrl);
            mLiveVideoView.setVideoPath(proxyUrl);
            mUrl = proxyUrl;
            if (NetUtils.isConnect(this)) {
                if (NetUtils.isWifi(this)) {
                    mLiveVideoView.start();
                } else if (!NetUtils.isWifi(this)) {
                    showNotWifiDialog();
                }
            } else {
                ToastUtils.showToast(this, "无网络");
            }
        }
    }

    /**
     * Runs on every onResume. horizontal == 1 selects ratio 0 and horizontal setup; any other
     * value selects ratio 1.
     */
    private void setRatio() {
        if (mPlayerBean == null) return;
        if (1 == mPlayerBean.liveRoomInfo.horizontal) {
            mLiveVideoView.setAspectRatio(0);
            initHorizontalLive();
        } else {
            mLiveVideoView.setAspectRatio(1);
        }
    }


    /**
     * Set by bindVideoBean. onResume reads it through setRemovedViewUrl, and jumpWithFloatLive
     * passes it to the fragment.
     */
    private String mUrl;

    @Override
    protected void onStart() {
        super.onStart();
        // Once the live has ended the receiver is not registered again, so network changes cannot
        // restart anything.
        if (!isLiveFinished) {
            networkInfoManager.registerNetworkReceiver(this, mReceiver);
            mReceiverRegistered = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setRatio();
        // A pending retry takes priority over resuming the player, because the old stream may be
        // gone.
        if (isRetrying) {
            tryRetryJsonRoom();
        } else {
            mLiveVideoView.setRemovedViewUrl(mUrl);
            mLiveVideoView.onStart();
        }

        if (isHorizontalLive) {
            switchFullScreen(ScreenUtils.isFullScreen(this));
        }

        // The full page now owns playback, so any live floating window is dismissed and released.
        LiveFloatWindow.INSTANCE.dismissWithRelease();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mLiveVideoView != null) {
            // Playback stops whenever the page is not in the foreground. onResume starts it again.
            mLiveVideoView.onStop();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the loop is stopped here; isRetrying stays true, so onResume restarts it.
        if (isRetrying) {
            liveReconnectPresenter.stopRetryJoinRoomLoop();
        }
        // The flag prevents unregistering twice, which Android rejects with an
        // IllegalArgumentException.
        if (mReceiverRegistered) {
            unregisterReceiver(mReceiver);
            mReceiverRegistered = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLiveVideoView.onDestroy();
        RxUtils.unsubscribeIfNotNull(endSubscription);
        if (mBackGroundStateObserver != null) {
            mBackGroundStateObserver.unSubscribe(this);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only streams already set up as horizontal follow the device orientation.
        if (!isHorizontalLive) return;

        switchFullScreen(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    public void jumpWithFloatLive(@NonNull Runnable runnable) {
        // Local playback stops before the caller's action runs. Without a fragment the action runs
        // straight away.
        Runnable stopAndRun = () -> {
            if (mLiveVideoView != null) {
                mLiveVideoView.onStop();
            }
            runnable.run();
        };
        if (liveSurfaceFragment != null) {
            liveSurfaceFragment.jumpWithFloatLive(mUrl, stopAndRun);
        } else {
            stopAndRun.run();
        }
    }

    // 全屏切换
    private void switchFullScreen(boolean fullScreen) {
        // Fullscreen hides the surface container, which holds the fragment, and shows the state
        // container. It needs initHorizontalLive to have assigned both views first.
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mSurfaceContainer.setVisibility(View.GONE);
            mStateContainer.setVisibility(View.VISIBLE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mSurfaceContainer.setVisibility(View.VISIBLE);
            mStateContainer.setVisibility(View.GONE);
        }

        if (liveSurfaceFragment != null) {
            liveSurfaceFragment.switchFullScreen(fullScreen);
        }
    }

    /**
     * This can run many times, from setRatio on each resume and from onVideoPlayPrepared. Each
     * call looks up the views again and replaces the return listener. The return button only
     * requests portrait; onConfigurationChanged then leaves fullscreen.
     */
    final void initHorizontalLive() {
        mSurfaceContainer = findViewById(R.id.surface_container);
        mStateContainer = findViewById(R.id.ll_state_container);
        findViewById(R.id.iv_return).setOnClickListener(v -> {
            ScreenUtils.setActivityOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        });
        isHorizontalLive = true;
        liveSurfaceFragment.showFullScreenIcon();
    }

    private LiveVideoListener mListener = new LiveVideoListener() {
        @Override
        public void onVideoPlayError(int what, int extra) {
            if (mPlayerBean == null) {
                return;
            }
            LOGGER.i(RETRY_LOG_TAG, "播放失败了, 错误码what=" + what);
            Collector.write("[live]", TribeAudienceActivity.class, "LivePlayer onVideoPlayError(): what=", what, ", extra=", extra);
            // The retry starts before the report, and the report goes to a pool thread so the sync
            // request stays off the UI thread.
            tryRetryJsonRoom();

            ThreadPoolManager.addExecuteTask(() -> {
                LiveReportModel model = new LiveReportModel();
                // The channel id is read again on the worker thread, and an empty string is sent
                // if the bean or room info is missing.
                model.channel_id = mPlayerBean != null && mPlayerBean.liveRoomInfo != null ? mPlayerBean.liveRoomInfo.channelID : "";
                model.time = System.currentTimeMillis() + "";
                // report_type "1" marks a playback error; the first-frame report below uses "0".
                model.report_type = "1";
                model.user_type = "1";
                model.net_type = NetUtils.isWifi(mContext) ? "wifi" : NetUtils.getNetGeneration(mContext);
                model.err_code = what + "";
                model.err_msg = "media play error";
                model.err_source = "bofangqi";

                // Without a fragment there is no kit, and the report is dropped.
                final WLiveRequestKit kit = getWLiveRequestKit();
                if(kit!= null) {
                    kit.sendReportSync(LoginPreferenceUtils.getPPU(), model.toString());
                }
            });
        }

        @Override
        public void onVideoPreparing() {
            preparingTime = System.currentTimeMillis();
            // From here on, network changes and the dialog treat playback as a resume rather than
            // a first start.
            isFirstInit = false;
        }

        @Override
        public void onVideoPlaying() {
            long tempTime = System.currentTimeMillis();
            // Recomputed on every playing callback, but only the first value is reported.
            firstFrameTime = tempTime - preparingTime;

            if (!isFirstFrameReported) {
                isFirstFrameReported = true;
                ThreadPoolManager.addExecuteTask(() -> {
                    LiveReportModel model = new LiveReportModel();
                    model.channel_id = mPlayerBean != null && mPlayerBean.liveRoomInfo != null ? mPlayerBean.liveRoomInfo.channelID : "";
                    model.time = System.currentTimeMillis() + "";
                    model.fft = firstFrameTime + "";
                    model.report_type = "0";
                    model.user_type = "1";
                    model.net_type = NetUtils.isWifi(mContext) ? "wifi" : NetUtils.getNetGeneration(mContext);

                    final WLiveRequestKit kit = getWLiveRequestKit();
                    if(kit!= null) {
                        kit.sendReportSync(LoginPreferenceUtils.getPPU(), model.toString());
                    }
                });
            }
        }

        @Override
        public void onVideoPlayCompleted() {
            LOGGER.i(RETRY_LOG_TAG, "播放完成回调(断网也会调用O_o)");
            Collector.write("[live]", TribeAudienceActivity.class, "LivePlayer onVideoPlayCompleted()");
            // The log text says completion also fires when the network drops, so it is handled
            // like an error.
            tryRetryJsonRoom();
        }

        @Override
        public void onVideoPlayPrepared(IMediaPlayer player) {
            if (player == null) return;
            // Example: 720x1280 is taller than wide, so it goes to portrait with ratio 1 and no
            // fullscreen icon. 1280x720 takes the horizontal branch: ratio 0 if the requested
            // orientation is portrait, 1 if landscape, unchanged for any other value.
            if (player.getVideoWidth() < player.getVideoHeight()) {
                ScreenUtils.setActivityOrientation(TribeAudienceActivity.this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mLiveVideoView.setAspectRatio(1);
                liveSurfaceFragment.hideFullScreenIcon();
            } else {
                int activitytOrientation = getRequestedOrientation();
                if (activitytOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    mLiveVideoView.setAspectRatio(0);
                } else if (activitytOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    mLiveVideoView.setAspectRatio(1);
                }
                initHorizontalLive();
                liveSurfaceFragment.locateFullScreenButtonInProcess(mLiveVideoView.getTextureView());
            }
        }
    };

    final void tryRetryJsonRoom() {
        // The flag is set even when offline, so the receiver can start the loop once the
        // connection returns. An ended live never loops.
        isRetrying = true;
        if (isConnect(this)) {
            if (!isLiveFinished) {
                liveReconnectPresenter.retryJoinRoomLoop();
            }
        } else {
            LOGGER.i(RETRY_LOG_TAG, "不重联, 因为无网络");
        }
    }


    @Override
    public void onBackPressed() {
        // The surface fragment is removed before the default back handling finishes the activity.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.surface_container);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        super.onBackPressed();
    }

    final void setEndingState() {
        // Only the first end event acts. Retries are stopped before the player and fragment are
        // released, so no reconnect restarts a destroyed player.
        if (isLiveFinished) return;
        isLiveFinished = true;
        isRetrying = false;
        liveReconnectPresenter.stopRetryJoinRoomLoop();
        if (mLiveVideoView != null) {
            mLiveVideoView.onStop();
            mLiveVideoView.onDestroy();
        }
        if (liveSurfaceFragment != null) {
            liveSurfaceFragment.release();
        }
        ScreenUtils.setActivityOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Example: start 1000 and now 61000 gives a duration of 60000 ms.
        long liveTime = startLiveTime == -1 ? 0 : System.currentTimeMillis() - startLiveTime;
        TribeAudienceEndFragment endFragment = new TribeAudienceEndFragment();
        // The end fragment is filled from mPlayerBean, which is the bean bound in bindVideoBean.
        endFragment.setBundleDate(mPlayerBean.liveRoomInfo.channelID, mPlayerBean.liveRoomInfo.broadcasterUserId,
                mPlayerBean.displayInfo.thumbnailImgUrl, liveTime, mPlayerBean.liveRoomInfo.pagetype, mPlayerBean.displayInfo.logParams);

        getSupportFragmentManager().beginTransaction().replace(R.id.surface_container, endFragment).commitAllowingStateLoss();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //点击空白区域,自动隐藏已经弹出的软键盘
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The keyboard is hidden only when focus is on something other than an
            // AppCompatEditText.
            if (this.getCurrentFocus() != null) {
                if (!(this.getCurrentFocus() instanceof AppCompatEditText)) { // 过滤不响应点击事件的控件, 在这里是EditText
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setStartTime(String startTime) {
        try {
            // If the value is not numeric, the exception is only printed and startLiveTime keeps
            // its previous value.
            startLiveTime = Long.parseLong(startTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private boolean isConnect(Context context) {
        // Asks NetworkInfoManager for the current state; null info counts as disconnected.
        return isConnect(networkInfoManager.getCurrentNetworkInfo(context));
    }

    private boolean isConnect(NetworkInfo info) {
        return info != null && info.isConnected();
    }

    @Override
    public void onViewLoadLocation(TextureRenderView textureRenderView) {
        liveSurfaceFragment.locateTextRenderView(textureRenderView);
    }

    /**
     * Inner class so it can share the activity's flags, player and presenter.
     */
    public class NetworkConnectChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                NetworkInfo currentNetworkInfo = networkInfoManager.getCurrentNetworkInfo(context);

                // When checkAndSave returns true, the broadcast is ignored and nothing below runs.
                if (networkInfoManager.checkAndSave(currentNetworkInfo)) {
                    return;
                }

                // On disconnect, the loop is paused but isRetrying is kept, so a later connect
                // resumes it. The fragment is told, and the method returns before any type
                // handling.
                if (!isConnect(currentNetworkInfo)) {
                    ToastUtils.showToast(mContext, "当前网络不给力");
                    if (isRetrying) {
                        LOGGER.i(RETRY_LOG_TAG, "网络断开, 终止重连");
                        liveReconnectPresenter.stopRetryJoinRoomLoop();
                    } else {
                        LOGGER.i(RETRY_LOG_TAG, "网络断开");
                    }
                    Collector.write("[live]", TribeAudienceActivity.class, "live play network changed, network is not connect");
                    if (liveSurfaceFragment != null) {
                        liveSurfaceFragment.notifyNetworkChanged(false);
                    }
                    return;
                } else {
                    LOGGER.i(RETRY_LOG_TAG, "网络连接成功");
                    if (isRetrying) {
                        liveReconnectPresenter.retryJoinRoomLoop();
                    }
                }

                // On wifi: the first start switches player. A resume restarts it unless the mobile
                // dialog is showing, and the fragment also restarts.
                if (currentNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    if (mLiveVideoView != null) {
                        if (isFirstInit) {
                            mLiveVideoView.changePlayer();
                        } else if (!mMobileNetShow) {
                            mLiveVideoView.restart();
                        }
                    }

                    if (!isFirstInit && liveSurfaceFragment != null) {
                        liveSurfaceFragment.restart();
                    }

                    Collector.write("[live]", TribeAudienceActivity.class, "live play network changed, network is wifi");
                } else if (currentNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // On mobile: the first start switches player. A resume stops playback, logs,
                    // and asks the user through the dialog.
                    if (isFirstInit) {
                        if (mLiveVideoView != null) {
                            mLiveVideoView.changePlayer();
                        }
                    } else {
                        if (mLiveVideoView != null) {
                            mLiveVideoView.onStop();
                        }
                        ActionLogUtils.writeActionLog(context, "livenetworkswitch", "show", "-", null, mPlayerBean.fullPath);
                        showNotWifiDialog();
                    }

                    Collector.write("[live]", TribeAudienceActivity.class, "live play network changed, network is mobile");
                }
                // Reached for every connected type, including types other than wifi and mobile.
                if (liveSurfaceFragment != null) {
                    liveSurfaceFragment.notifyNetworkChanged(true);
                }
            }
        }
    }

    public void showNotWifiDialog() {
        // Returns early while a dialog is already showing, so repeated mobile broadcasts do not
        // stack dialogs.
        if (mNotWifiDialog != null && mNotWifiDialog.isShowing()) return;
        mNotWifiDialog = new WubaDialog.Builder(mContext)
                .setMessage(R.string.tribe_4g_audience)
                .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Close ends the page.
                        finish();
                        d.dismiss();
                        ActionLogUtils.writeActionLog(mContext, "livenetworkswitch", "click", "-", null, "2");
                    }
                })
                .setPositiveButton("继续看", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mLiveVideoView != null) {
                            // On a first start the player is started from scratch. Otherwise it
                            // resumes and the fragment restarts too.
                            if (isFirstInit) {
                                mLiveVideoView.start();
                                Collector.write("[live]", TribeAudienceActivity.class, "live play no wifi, is init");
                            } else {
                                mLiveVideoView.onStart();
                                if (liveSurfaceFragment != null) {
                                    liveSurfaceFragment.restart();
                                }
                                Collector.write("[live]", TribeAudienceActivity.class, "live play no wifi, is not init, live room restart");
                            }
                        }
                        dialog.dismiss();
                        mMobileNetShow = false;
                        ActionLogUtils.writeActionLog(mContext, "livenetworkswitch", "click", "-", null, "1");
                    }
                }).setCloseOnTouchOutside(false).create();

        // 拦截返回键，不关闭对话框
        mNotWifiDialog.setBackListener(() -> true);
        // The back key is swallowed, so only the two buttons can close it. The flag is set after
        // show and cleared by continue.
        mNotWifiDialog.show();
        mMobileNetShow = true;
    }

    @Nullable
    final WLiveRequestKit getWLiveRequestKit() {
        if (liveSurfaceFragment != null) {
            return liveSurfaceFragment.getWLiveRequestKit();
        }

        return null;
    }

    /**
     * Loads the split install resources before returning the assets.
     */
    @Override
    public AssetManager getAssets() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        // Split resources are loaded on every call, the same as in getAssets.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
