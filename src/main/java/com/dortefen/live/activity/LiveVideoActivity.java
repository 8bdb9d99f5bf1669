/*
 * Plays a live stream full screen: the protocol JSON from the launching intent is parsed into a
 * player bean, a surface fragment is laid over the video view, and the stream URL is bound to the
 * player, with http URLs rewritten through a local caching proxy. A listener on the video view
 * times the first frame and reports it, and on a play error or completion starts a loop that polls
 * the fragment for room status every two seconds. A normal room refreshes the player, while a
 * closed room or a loop that runs out posts an end event on the app bus. The activity subscribes
 * to that bus in init, so the event comes back to setEndingState, which tears the player down and
 * swaps in an ending fragment. A connectivity receiver registered in bindVideoBean restarts or
 * pauses playback as the network moves between Wi-Fi and mobile, and a dialog asks before playing
 * over mobile data.
 */
package com.dortefen.live.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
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

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.wbvideo.pushrequest.api.RoomInfo;
import com.wbvideo.pushrequest.api.WLiveRequestKit;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.commons.Collector;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.commons.utils.ThreadPoolManager;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.live.fragment.LiveEndingFragment;
import com.dortefen.live.fragment.LiveSurfaceFragment;
import com.dortefen.live.manager.NetworkInfoManager;
import com.dortefen.live.model.LivePlayerBean;
import com.dortefen.live.model.LiveReportModel;
import com.dortefen.live.model.event.LiveEvent;
import com.dortefen.live.utils.DisplayUtils;
import com.dortefen.home.utils.StatusBarUtil;
import com.dortefen.live.widget.LiveVideoListener;
import com.dortefen.live.widget.LiveVideoView;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.rx.utils.SubscriberAdapter;
import com.dortefen.views.WubaDialog;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;
import com.dortefen.wbvideo.R;
import com.dortefen.wbvideo.utils.VideoLogs;
import com.dortefen.wbvideo.videocache.HttpProxyCacheServer;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The surface fragment reports watcher count and live start time back through the IEndTimeListener
 * setters, after initData registers this activity with it.
 */
public class LiveVideoActivity extends BaseFragmentActivity implements IEndTimeListener {
    /**
     * Set to this in onCreate and used by toasts, dialogs and the background report tasks.
     */
    private Context mContext;
    private LiveVideoView mLiveVideoView;
    /**
     * 提示当前是4G网络的dialog
     */
    private WubaDialog mNotWifiDialog;
    /**
     * The URL the player was actually given: the raw URL for non-http streams, the proxy URL for
     * http ones. onStart hands it back to the view.
     */
    private String mUrl;
    /**
     * 直播是否已结束
     */
    private boolean isLiveFinished = false;
    /**
     * Created only when bindVideoBean reaches a non-empty URL, in the same step that registers
     * mReceiver. onDestroy uses its non-null state as the sign that the receiver needs
     * unregistering, so the two must stay together.
     */
    private NetworkInfoManager networkInfoManager;
    private NetworkConnectChangedReceiver mReceiver;
    /**
     * Assigned only in bindVideoBean. onVideoPlayError returns early while it is null, so errors
     * before binding start no polling.
     */
    private LivePlayerBean mPlayerBean;

    /**
     * 是否正在显示移动网络提示弹窗
     */
    private boolean sMobleNetShow = false;
    /**
     * 初始化监听器用于监听视频的播放情况
     */
    private LiveVideoListener mListener = new LiveVideoListener() {
        @Override
        public void onVideoPlayError(int what, int extra) {
            if (mPlayerBean == null) {
                return;
            }
            VideoLogs.e("media player error, what=" + what + ", extra=" + extra);
            Collector.write("[live]", LiveVideoActivity.class,
                    "LivePlayer onVideoPlayError(): what=", what, ", extra=", extra);
            // 拉流失败后重试请求房间状态，在约 120s 内直播还未恢复则广播直播结束事件
            retryJoinRoomLoop();

            // sendReportSync blocks on the network, so the error report is built and sent on a
            // pool thread; report_type "1" marks an error, while the first-frame report uses "0".
            ThreadPoolManager.addExecuteTask(new Runnable() {
                @Override
                public void run() {
                    LiveReportModel liveReportModel = new LiveReportModel();
                    // Falls back to an empty channel id when the bean or its room info is missing.
                    liveReportModel.channel_id = mPlayerBean != null && mPlayerBean.liveRoomInfo != null ? mPlayerBean.liveRoomInfo.channelID : "";
                    liveReportModel.time = "" + System.currentTimeMillis();
                    liveReportModel.report_type = "1";
                    liveReportModel.user_type = "1";
                    liveReportModel.fps = getMediaPlayerfps();
                    liveReportModel.kpbs = getMediaPlayerBitrate();
                    // Either "wifi" or whatever generation string NetUtils returns for the mobile
                    // network.
                    liveReportModel.net_type = NetUtils.isWifi(mContext) ? "wifi" : NetUtils.getNetGeneration(mContext);
                    liveReportModel.err_code = "" + what;
                    liveReportModel.err_msg = "media play error";
                    liveReportModel.err_source = "bofangqi";
                    // The request kit comes from the surface fragment, so with no fragment the
                    // report is built but not sent.
                    if (getWLiveRequestKit() != null) {
                        getWLiveRequestKit().sendReportSync(LoginPreferenceUtils.getPPU(), liveReportModel.toString());
                    }
                }
            });
        }

        @Override
        public void onVideoPlaying() {
            playingTime = System.currentTimeMillis();
            // Elapsed time from onVideoPreparing to the first playing callback; for example
            // preparing at 1000 ms and playing at 1850 ms gives 850 ms.
            firstFrameTime = playingTime - preparingTime;
            //上报监听
            if (!isFirstFrameReported) {
                // The flag is never reset, so only the first playing callback of the activity is
                // reported even if the player later restarts and the timings are updated again.
                isFirstFrameReported = true;
                //需要开一个异步线程 进行网络请求 上报首帧耗时
                ThreadPoolManager.addExecuteTask(new Runnable() {
                    @Override
                    public void run() {
                        LiveReportModel liveReportModel = new LiveReportModel();
                        liveReportModel.channel_id = mPlayerBean != null && mPlayerBean.liveRoomInfo != null ? mPlayerBean.liveRoomInfo.channelID : "";
                        liveReportModel.time = "" + System.currentTimeMillis();
                        liveReportModel.fft = "" + firstFrameTime;
                        liveReportModel.report_type = "0";
                        liveReportModel.user_type = "1";
                        liveReportModel.fps = getMediaPlayerfps();
                        liveReportModel.kpbs = getMediaPlayerBitrate();
                        liveReportModel.net_type = NetUtils.isWifi(mContext) ? "wifi" : NetUtils.getNetGeneration(mContext);
                        if (getWLiveRequestKit() != null) {
                            getWLiveRequestKit().sendReportSync(LoginPreferenceUtils.getPPU(), liveReportModel.toString());
                        }
                    }
                });
            }
        }

        @Override
        public void onVideoPlayPrepared() {
            VideoLogs.d("onVideoPlayPrepared");
        }

        @Override
        public void onVideoReplayClick(final View view) {
        }

        @Override
        public void onVideoBackward(final boolean isFullScreen) {
        }

        @Override
        public void onVideoForward(final boolean isFullScreen) {
        }

        @Override
        public void onVideoPreparing() {
            // From the first preparing callback on, isFirstInit stays false, so network changes
            // and the mobile dialog resume playback instead of starting it fresh.
            preparingTime = System.currentTimeMillis();
            isFirstInit = false;
        }

        @Override
        public void onVideoPlayCompleted() {
            VideoLogs.d("onVideoPlayCompleted");
            Collector.write("[live]", LiveVideoActivity.class,
                    "LivePlayer onVideoPlayCompleted()");
            // The end of a live stream is handled like an error: poll the room to learn whether
            // the stream is only interrupted or really over.
            retryJoinRoomLoop();
        }

        @Override
        public void onVideoShareClick(final View view) {
        }

        @Override
        public void onVideoPlayClick(final View view, boolean isFullScreen) {
        }

        @Override
        public void onVideoScreenClick(final View view, boolean isFullScreen) {
        }
    };

    /**
     * True from onCreate until the player first reports preparing. The receiver and the mobile
     * dialog use it to choose between starting fresh (changePlayer or start) and resuming (restart
     * or onStart plus a fragment restart).
     */
    private boolean isFirstInit;
    private boolean isFirstFrameReported = false;
    private LiveSurfaceFragment liveSurfaceFragment;

    /**
     * Holds the bus subscription and the current polling loop so onDestroy can cancel them
     * together.
     */
    private CompositeSubscription mCompositeSubscription;
    /**
     * Only one polling loop runs at a time; retryJoinRoomLoop cancels this one before starting
     * another.
     */
    private Subscription mRetryJoinRoomSubscription;

    private int watcherNum = 0;
    /**
     * -1 means no start time has arrived from the fragment; setEndingState turns that into a total
     * of 0 and the "no live" dialog.
     */
    private long startLiveTime = -1;

    private long preparingTime;
    private long playingTime;
    private long firstFrameTime;
    private WubaDialog mEndingDialog;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Hides the navigation bar and keeps the layout stable behind it; the sticky immersive
        // flag lets bars appear briefly on a swipe and hide again.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        window.setAttributes(params);
        mContext = this;
        DisplayUtils.init(this);
        setContentView(R.layout.video_live_video_activity);
        StatusBarUtil.transparencyBar(this);
        // Set before init so that any network broadcast or dialog before the first preparing
        // callback is treated as the initial start.
        isFirstInit = true;
        init();
    }


    public void init() {
        mLiveVideoView = findViewById(R.id.live_video_player);
        // The listener is bound before any URL is set, so the preparing and playing callbacks that
        // drive the first-frame timing are not missed.
        mLiveVideoView.bindVideoListener(mListener);
        mLiveVideoView.onCreate();
        mLiveVideoView.setAspectRatio(0);

        // Listens for live events on the shared bus, including the ones this activity posts itself
        // from sendLiveCloseEvent. The handler hops to the UI thread because the fragment swap in
        // setEndingState must run there.
        Subscription subscription = RxDataManager.getBus().observeEvents(LiveEvent.class)
                .subscribe(new SubscriberAdapter<LiveEvent>() {
                    @Override
                    public void onNext(LiveEvent event) {
                        // 3: 直播结束事件
                        if (event.state() == 3) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Collector.write("[live]", LiveVideoActivity.class,
                                            "live play observe end event");
                                    VideoLogs.e("LIVE END EVENT");
                                    setEndingState();
                                }
                            });
                        }
                    }
                });
        // Adding it to the composite lets onDestroy cancel the bus subscription.
        mCompositeSubscription = RxUtils.createCompositeSubscriptionIfNeed(mCompositeSubscription);
        mCompositeSubscription.add(subscription);
        initData();
    }


    public void initData() {
        // The receiver is built even when the protocol is empty, but it is only registered later
        // in bindVideoBean.
        mReceiver = new NetworkConnectChangedReceiver();
        String protocol = getIntent().getStringExtra("protocol");
        Collector.write("[live]", LiveVideoActivity.class,
                "live play start. player bean: ", protocol);
        // With no protocol the activity stays open with no fragment and no stream.
        if (TextUtils.isEmpty(protocol)) {
            return;
        }
        try {
            // A malformed protocol throws JSONException, which is logged, toasted and ends the
            // activity.
            LivePlayerBean playerBean = LivePlayerBean.parse(protocol);
            liveSurfaceFragment = new LiveSurfaceFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("jump_data", playerBean);
            liveSurfaceFragment.setArguments(bundle);
            liveSurfaceFragment.setIEndTimeListener(this);

            // commitAllowingStateLoss lets the fragment be added even if state has already been
            // saved; it goes into surface_container above the video view.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.surface_container, liveSurfaceFragment)
                    .commitAllowingStateLoss();

            bindVideoBean(playerBean);

            Collector.write("[live]", LiveVideoActivity.class,
                    "live play init. player bean: ", protocol);
        } catch (JSONException e) {
            Collector.write("[live]", LiveVideoActivity.class,
                    e, "live play init catch exception");
            VideoLogs.e("initData() catch exception: ", e);
            ToastUtils.showToast(mContext, "协议解析出错~");
            finish();
        }
    }

    /**
     * 提供播放url给播放控件
     * 这里如果是http开头，就按照http规范进行处理
     * 其他则按照其他方案进行处理
     *
     * @param livePlayerBean 封装的播放bean
     */
    public void bindVideoBean(LivePlayerBean livePlayerBean) {
        if (mLiveVideoView == null || livePlayerBean == null) {
            return;
        }

        mPlayerBean = livePlayerBean;
        // liveRoomInfo is dereferenced without a check, so the parsed bean must carry room info.
        String url = mPlayerBean.liveRoomInfo.playUrl;

        // An empty URL returns before the network manager is created, so no receiver is registered
        // and onDestroy skips unregistering.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The display info's follow type is applied before either branch starts playback.
        mLiveVideoView.setFollowType(mPlayerBean.displayInfo.followType);
        //不是http协议，不用代理了，直接播放，也不用检查是否wifi
        if (!url.startsWith("http")) {
            mLiveVideoView.setVideoPath(url);
            mLiveVideoView.start();
            mUrl = url;
        } else {
            // http streams go through the caching proxy and the player gets the proxy URL in place
            // of the original.
            HttpProxyCacheServer proxy = HttpProxyCacheServer.getInstance(this);
            String proxyUrl = proxy.getLiveProxyUrl(url);
            VideoLogs.d("代理后的播放地址：" + proxyUrl);
            mLiveVideoView.setVideoPath(proxyUrl);
            mUrl = proxyUrl;
            //有网情况下直接播放视频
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
        networkInfoManager = new NetworkInfoManager();
        // Seeds the manager with the network at bind time, so checkAndSave in the receiver has a
        // baseline for later broadcasts.
        networkInfoManager.setPreviousInfo(networkInfoManager.getCurrentNetworkInfo(this));
        networkInfoManager.registerNetworkReceiver(this, mReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mLiveVideoView != null) {
            //用记录的mUrl副本在onStart中重新拉起播放器
            mLiveVideoView.setRemovedViewUrl(mUrl);
            mLiveVideoView.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mLiveVideoView != null) {
            mLiveVideoView.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        // The ending dialog is dismissed before the window goes away so it does not outlive the
        // activity.
        if (mEndingDialog != null && mEndingDialog.isShowing()) {
            mEndingDialog.dismiss();
        }
        super.onDestroy();
        if (networkInfoManager != null) {
            // Guarded by networkInfoManager because the receiver is registered only where that
            // manager is created.
            unregisterReceiver(mReceiver);
        }
        if (mLiveVideoView != null) {
            mLiveVideoView.onDestory();
        }
        // Cancels the bus subscription and any polling loop still running.
        RxUtils.unsubscribeIfNotNull(mCompositeSubscription);
        mCompositeSubscription = null;
    }

    private void retryJoinRoomLoop() {
        // Removes and cancels any previous loop first, so repeated errors or completions never
        // leave two loops polling side by side.
        if (mCompositeSubscription != null && mRetryJoinRoomSubscription != null) {
            mCompositeSubscription.remove(mRetryJoinRoomSubscription);
        }
        RxUtils.unsubscribeIfNotNull(mRetryJoinRoomSubscription);
        // interval(0, 2 s) fires at once and then every two seconds, and take(61) stops after
        // ticks at 0, 2, ..., 120 s, which gives the roughly 120 s window. The status request runs
        // off the main thread in map, and results come back on the main thread because
        // handleRoomStatus touches the view.
        mRetryJoinRoomSubscription = Observable.interval(0, 2, TimeUnit.SECONDS).take(61)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long tick) {
                        return retryJoinRoom();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                        // Reached only if all 61 ticks pass without handleRoomStatus cancelling
                        // the loop, so the room was never seen as normal or closed and the live is
                        // treated as ended.
                        Collector.write("[live]", LiveVideoActivity.class,
                                "retryJoinRoomLoop(): onCompleted, send live close event");
                        sendLiveCloseEvent();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error is only logged; no end event is posted from here.
                        Collector.write("[live]", LiveVideoActivity.class,
                                e, "retryJoinRoomLoop(): onError, catch exception");
                    }

                    @Override
                    public void onNext(Integer status) {
                        handleRoomStatus(status);
                    }
                });
        mCompositeSubscription = RxUtils.createCompositeSubscriptionIfNeed(mCompositeSubscription);
        mCompositeSubscription.add(mRetryJoinRoomSubscription);
    }

    /**
     * Maps the fragment's room status to 0 when code is 0 and status is NORMAL, and to 2 when code
     * is 0 with status CLOSE or when code is 2. It returns null with no fragment, no room info or
     * any other code or status; for example code 0 with "CLOSE" gives 2, while code 1 gives null.
     */
    private Integer retryJoinRoom() {
        if (liveSurfaceFragment == null) {
            return null;
        }
        RoomInfo roomInfo = liveSurfaceFragment.getRoomStatusSync();
        VideoLogs.e("retryJoinRoom roomInfo: " + roomInfo);
        if (roomInfo == null) {
            Collector.write("[live]", LiveVideoActivity.class,
                    "retryJoinRoom(): roomInfo=null");
            return null;
        }
        Collector.write("[live]", LiveVideoActivity.class,
                "retryJoinRoom(): roomInfo=", roomInfo,
                ", roomInfo.code=", roomInfo.getCode());
        VideoLogs.d("retryJoinRoom roomInfo: " + roomInfo);
        if (roomInfo.getCode() == 0) {
            if ("NORMAL".equals(roomInfo.getStatus())) {
                return 0;
            } else if ("CLOSE".equals(roomInfo.getStatus())) {
                return 2;
            }
        } else if (roomInfo.getCode() == 2) {
            return 2;
        }
        return null;
    }

    /**
     * Runs on the main thread for each poll result. A null result does nothing, so polling
     * continues until the next tick.
     */
    private void handleRoomStatus(Integer status) {
        Collector.write("[live]", LiveVideoActivity.class,
                "handleRoomStatus(): status=", status);
        if (status == null) {
            return;
        }
        if (status == 0) {
            VideoLogs.d("video play retry");
            // 刷新直播流, 重新拉流
            Collector.write("[live]", LiveVideoActivity.class,
                    "handleRoomStatus(): change player");
            // A normal room means the stream is back: the player reloads and the loop is
            // cancelled, so onCompleted never fires. A later error starts a fresh loop.
            mLiveVideoView.changePlayer();
            RxUtils.unsubscribeIfNotNull(mRetryJoinRoomSubscription);
        } else if (status == 2) {
            // 直播结束, 停止轮询
            Collector.write("[live]", LiveVideoActivity.class,
                    "handleRoomStatus(): send live close event");
            // A closed room ends the live at once. The close event comes back through the bus to
            // setEndingState, and cancelling the loop keeps onCompleted from posting a second one.
            sendLiveCloseEvent();
            RxUtils.unsubscribeIfNotNull(mRetryJoinRoomSubscription);
        }
    }

    /**
     * Posts to the same bus that init subscribes to, where the end state leads to setEndingState.
     */
    private void sendLiveCloseEvent() {
        LiveEvent liveEvent = new LiveEvent();
        liveEvent.end();
        RxDataManager.getBus().post(liveEvent);
    }

    @Override
    public void onBackPressed() {
        // Removes the surface fragment before the default back handling closes the activity.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.surface_container);
        if (fragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss();
        }
        super.onBackPressed();
    }

    /**
     * 设置直播结束时的状态
     */
    private void setEndingState() {
        // The flag makes this run once, since end events can arrive from the polling loop, the
        // room status and other bus posters.
        if (isLiveFinished) {
            return;
        }
        isLiveFinished = true;

        if (mLiveVideoView != null) {
            // The player is stopped and destroyed outright; nothing in this activity restarts it
            // after the live ends.
            mLiveVideoView.onStop();
            mLiveVideoView.onDestory();
        }

        long totalLiveTime;
        // With start 1,000,000 ms and now 1,600,000 ms the total is 600,000 ms; with no start time
        // received the total is 0.
        if (startLiveTime == -1) {
            totalLiveTime = 0;
        } else {
            totalLiveTime = System.currentTimeMillis() - startLiveTime;
        }

        LiveEndingFragment liveEndingFragment = new LiveEndingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("avatar_url", mPlayerBean.displayInfo.thumbnailImgUrl);
        bundle.putString("full_path", mPlayerBean.fullPath);
        bundle.putInt("online_num", watcherNum);
        bundle.putLong("total_live_time", totalLiveTime);
        liveEndingFragment.setArguments(bundle);

        // Replaces the surface fragment in the same container with the ending fragment, which
        // receives avatar, path, watcher count and duration.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.surface_container, liveEndingFragment)
                .commitAllowingStateLoss();

        // A zero total means no start time ever arrived, so the dialog says no live is running and
        // its button closes the activity.
        if (totalLiveTime == 0) {
            showEndingDialog();
        }
    }

    private void showEndingDialog() {
        // Skips showing a dialog on an activity that is already finishing.
        if (isFinishing()) {
            return;
        }
        mEndingDialog = new WubaDialog.Builder(this)
                .setTitle("提示")
                .setMessage("当前没有正在进行的直播哦~")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .create();
        mEndingDialog.show();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap on the activity's own area hides the soft keyboard unless focus is in an
        // AppCompatEditText.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v != null && !(v instanceof AppCompatEditText)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * An inner class so it can read the activity's player, fragment and flags directly.
     */
    public class NetworkConnectChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                VideoLogs.d("CONNECTIVITY_ACTION");

                NetworkInfo networkInfo = networkInfoManager.getCurrentNetworkInfo(context);
                // When checkAndSave returns true the broadcast is ignored.
                if (networkInfoManager.checkAndSave(networkInfo)) {
                    return;
                }

                // Losing the connection only toasts and tells the fragment; the player is left as
                // it is.
                if (networkInfo == null || !networkInfo.isConnected()) {
                    ToastUtils.showToast(mContext, "当前网络不给力");
                    Collector.write("[live]", LiveVideoActivity.class,
                            "live play network changed, network is not connect");
                    if (liveSurfaceFragment != null) {
                        liveSurfaceFragment.notifyNetworkChanged(false);
                    }
                    return;
                }

                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    //当前为wifi网络
                    if (mLiveVideoView != null) {
                        // Before the first preparing callback the player is started fresh. After
                        // it, the player is restarted unless the mobile-data dialog is still
                        // showing and waiting for the user's choice.
                        if (isFirstInit) {
                            mLiveVideoView.changePlayer();
                        } else if (!sMobleNetShow) {
                            mLiveVideoView.restart();
                        }
                    }
                    // The fragment is restarted only once playback has begun at least once.
                    if (!isFirstInit && liveSurfaceFragment != null) {
                        liveSurfaceFragment.restart();
                    }
                    Collector.write("[live]", LiveVideoActivity.class,
                            "live play network changed, network is wifi");
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    //当前为mobile网络
                    if (isFirstInit) {
                        if (mLiveVideoView != null) {
                            mLiveVideoView.changePlayer();
                        }
                    } else {
                        if (mLiveVideoView != null) {
                            mLiveVideoView.onStop();
                        }
                        ActionLogUtils.writeActionLog(context, "livenetworkswitch", "show",
                                mPlayerBean.fullPath);
                        showNotWifiDialog();
                    }
                    Collector.write("[live]", LiveVideoActivity.class,
                            "live play network changed, network is mobile");
                }
                // Any connected network, Wi-Fi, mobile or another type, is reported to the
                // fragment as available.
                if (liveSurfaceFragment != null) {
                    liveSurfaceFragment.notifyNetworkChanged(true);
                }
            }
        }
    }

    @Override
    public void setWatcherNum(int watcherNum) {
        this.watcherNum = watcherNum;
    }

    @Override
    public void setStartTime(String startTime) {
        // A start time that does not parse leaves startLiveTime unchanged, -1 if none arrived
        // before.
        try {
            startLiveTime = Long.parseLong(startTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setServerTime(String serverTime) {
    }

    /**
     * 切换为4G时的dialog
     */
    public void showNotWifiDialog() {
        // Only one mobile-data dialog is shown at a time.
        if (mNotWifiDialog != null && mNotWifiDialog.isShowing()) {
            return;
        }
        mNotWifiDialog = new WubaDialog.Builder(mContext)
                .setMessage(R.string.video_switch_to_4G_tips)
                .setNegativeButton("关闭", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The close button ends the activity and logs choice "2".
                        finish();
                        dialog.dismiss();
                        ActionLogUtils.writeActionLog(mContext, "livenetworkswitch", "click", "2");
                    }
                })
                .setPositiveButton("继续看", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mLiveVideoView != null) {
                            // Before first preparing the player is simply started. After it, the
                            // view resumes through onStart and the fragment restarts.
                            // sMobleNetShow is cleared so later Wi-Fi broadcasts may restart
                            // playback again.
                            if (isFirstInit) {
                                mLiveVideoView.start();
                                Collector.write("[live]", LiveVideoActivity.class,
                                        "live play no wifi, is init");
                            } else {
                                mLiveVideoView.onStart();
                                if (liveSurfaceFragment != null) {
                                    liveSurfaceFragment.restart();
                                }
                                Collector.write("[live]", LiveVideoActivity.class,
                                        "live play no wifi, is not init, live room restart");
                            }
                        }
                        dialog.dismiss();
                        sMobleNetShow = false;
                        ActionLogUtils.writeActionLog(mContext, "livenetworkswitch", "click", "1");
                    }
                })
                .setCloseOnTouchOutside(false)
                .create();
        // The back listener returns true for back presses, and touching outside does not close the
        // dialog, so its two buttons are how it closes.
        mNotWifiDialog.setBackListener(new WubaDialog.OnBackListener() {
            @Override
            public boolean onBack() {
                return true;
            }
        });
        mNotWifiDialog.show();
        // Read by the receiver so a Wi-Fi broadcast does not restart playback while the user is
        // still choosing.
        sMobleNetShow = true;
    }

    @Nullable
    private WLiveRequestKit getWLiveRequestKit() {
        if (liveSurfaceFragment != null) {
            return liveSurfaceFragment.getWLiveRequestKit();
        }
        return null;
    }

    @Override
    public Resources getResources() {
        // Loads split-install resources into the activity's resources each time they are fetched,
        // so resources shipped in an on-demand module resolve here.
        Resources resources = super.getResources();
        SplitInstallHelper.loadResources(this, resources);
        return resources;
    }

    @Override
    public AssetManager getAssets() {
        // Assets are fetched the same way, so split resources are loaded before the asset manager
        // is returned.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    /**
     * Supplies the fps field of both reports built by the listener.
     */
    public String getMediaPlayerfps() {
        return null;
    }

    /**
     * Supplies the kpbs field of both reports built by the listener.
     */
    public String getMediaPlayerBitrate() {
        return null;
    }
}
