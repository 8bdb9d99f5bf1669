/*
 * Hosts a live video broadcast: it parses the launch protocol into a record bean, shows the live
 * surface fragment, and drives a pusher presenter that captures camera and microphone and streams
 * to the room's play URL. The presenter is created only once camera and audio permissions are
 * held, from onCreate, onResume or the permission fragment's grant, and creating it starts the
 * push at once. Pusher callbacks set the online, paused and restart flags. Those flags decide
 * whether a stop shows the ending screen, a failure offers a retry, or leaving asks for
 * confirmation. A connectivity receiver passes real network changes to the surface fragment, and a
 * mobile-network dialog pauses the push until the user agrees.
 */
package com.dortefen.live.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.wbvideo.core.preview.CustomGLSurfaceView;
import com.wbvideo.pusher.PusherParameters;
import com.wbvideo.pusherwrapper.IPusherView;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.commons.Collector;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.live.FixedPusherPresenter;
import com.dortefen.live.fragment.LiveEndingFragment;
import com.dortefen.live.fragment.LiveSurfaceFragment;
import com.dortefen.live.manager.NetworkInfoManager;
import com.dortefen.live.model.LiveRecordBean;
import com.dortefen.live.model.event.LiveEvent;
import com.dortefen.live.utils.DisplayUtils;
import com.dortefen.home.utils.StatusBarUtil;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.SubscriberAdapter;
import com.dortefen.views.WubaDialog;
import com.dortefen.wbvideo.R;
import com.dortefen.tribe.platformvideo.fragment.PermissionRecordFragment;
import com.dortefen.wbvideo.utils.VideoLogs;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;

public class LiveRecordActivity extends BaseFragmentActivity implements IEndTimeListener, IPusherView, PermissionRecordFragment.OnPermissionReplyListener, LiveSurfaceFragment.ILivePushListener {

    /**
     * Values compared against the room's finalEffect in getPusherParameters to pick capture size,
     * bit rate and frame rate.
     */
    private static final String LIVE_RESOLUTION_LOW = "1";
    private static final String LIVE_RESOLUTION_MIDDLE = "2";
    private static final String LIVE_RESOLUTION_HIGH = "3";

    private LiveRecordBean mRecordBean;

    private Context mContext;

    private FrameLayout mLiveGlSurfaceContainer;
    private FrameLayout mLiveListContainer;

    private LiveSurfaceFragment mLiveSurfaceFragment;

    /**
     * Latest audience count set through setWatcherNum; handed to the ending fragment as
     * online_num.
     */
    private int watcherNum = 0;

    /**
     * Start of the broadcast in milliseconds; -1 means unknown, and the ending screen then gets a
     * total live time of 0.
     */
    private long startLiveTime = -1;

    private FixedPusherPresenter<IPusherView> mPusherPresenter;
    private WubaDialog mCloseDialog;

    /**
     * True from onPushStarted until setEndingState runs; it gates the exit confirmation in
     * onBackPressed, the work in setEndingState and part of the onResume condition.
     */
    private boolean isOnlineLiving = false;

    /**
     * Event bus subscription opened in initData and dropped in onDestroy.
     */
    private Subscription mEndLiveSubscription;

    /**
     * Kept because the presenter may be created after onCreate, from onResume or onGranted, and
     * still needs the saved state.
     */
    private Bundle mSavedInstanceState;
    /**
     * Number of retry dialogs shown so far; once it reaches RETRY_PUSH_MAX_COUNT the exit dialog
     * replaces the retry dialog, and a reconnect after a retry sets it back to 0.
     */
    private int mDiscountDialogShowTimes;
    /** 断流后再次点击“重试”按钮标识 */
    private boolean isRestartLivePush;
    /** 显示一次断流恢复的toast */
    private boolean isShowRestartToast;
    private static final int RETRY_PUSH_MAX_COUNT = 3;
    /**
     * Last status passed to onLiveRoomClosed; onBackPressed retries closing the room when it is 3.
     */
    private int mCloseLiveRoomStatus;
    /**
     * Set by onPause and onPushPaused, cleared by onPushResumed; onReconnect stays silent while it
     * is true.
     */
    private boolean isPushPaused;
    /**
     * Beautify choice made before the presenter exists; onGranted applies it once the presenter is
     * created.
     */
    private boolean mEnableLiveBeautify;
    private NetworkConnectChangedReceiver mReceiver;
    /**
     * Remembers the previous network state so repeated connectivity broadcasts for the same
     * network are ignored.
     */
    private NetworkInfoManager networkInfoManager;
    WubaDialog switchDialog;
    /**
     * True while the mobile-network dialog is up; onResume and onStop then leave the pusher alone,
     * so only the dialog's buttons decide.
     */
    boolean isDialogShow = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Hide the navigation bar in sticky immersive mode and lay content out behind it, so the
        // preview fills the screen.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        window.setAttributes(params);
        mContext = this;
        // Keep the screen on for the whole broadcast.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.video_live_record_activity);
        StatusBarUtil.transparencyBar(this);
        DisplayUtils.init(this);

        mLiveGlSurfaceContainer = findViewById(R.id.live_gl_surface_container);
        mLiveListContainer = findViewById(R.id.live_list_surface_container);
        // The list overlay starts one third of the way down; a 2340-pixel tall screen gets a top
        // padding of 780. Tapping the uncovered area acts like back, which closes an open list
        // fragment.
        mLiveListContainer.setPadding(0, DisplayUtils.SCREEN_HEIGHT_PIXELS / 3, 0, 0);
        mLiveListContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // initData must run before the receiver is registered below, because it creates mReceiver.
        initData();

        mSavedInstanceState = savedInstanceState;
        // initData finishes the activity when the protocol fails to parse; no presenter then.
        if (!isFinishing() && checkPermissions()) {
            initPushPresenter();
        }
        networkInfoManager = new NetworkInfoManager();
        // Seed the previous state with the current network so a first broadcast for an unchanged
        // network counts as a duplicate.
        networkInfoManager.setPreviousInfo(networkInfoManager.getCurrentNetworkInfo(this));
        networkInfoManager.registerNetworkReceiver(this, mReceiver);
    }

    private void initData() {
        // State 3 events may arrive on any thread, so they hop to the main thread before showing
        // the ending screen; setEndingState ignores them when not live.
        mEndLiveSubscription = RxDataManager.getBus().observeEvents(LiveEvent.class)
                .subscribe(new SubscriberAdapter<LiveEvent>() {
                    @Override
                    public void onNext(LiveEvent event) {
                        if (event.state() == 3) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setEndingState();
                                }
                            });
                        }
                    }
                });

        // Created before the protocol check so onCreate always has a receiver to register, even
        // when the protocol is empty.
        mReceiver = new NetworkConnectChangedReceiver();
        String protocol = getIntent().getStringExtra("protocol");
        // With no protocol the method stops here, leaving mRecordBean and the surface fragment
        // null.
        if (TextUtils.isEmpty(protocol)) {
            return;
        }
        Collector.write("[live]", LiveRecordActivity.class, "live record start. record bean: ", protocol);
        try {
            // A parse error shows a toast and finishes the activity; onCreate then sees
            // isFinishing and skips the presenter.
            mRecordBean = LiveRecordBean.parse(protocol);
        } catch (JSONException e) {
            VideoLogs.e("LiveRecordActivity.initData() catch exception", Log.getStackTraceString(e));
            Collector.write("[live]", LiveRecordActivity.class, e, "live record start. catch exception");
            ToastUtils.showToast(mContext, "协议解析出错~");
            finish();
            return;
        }

        // The surface fragment gets the parsed bean as jump_data and reports start time, watcher
        // count and room-closed status back through this activity.
        mLiveSurfaceFragment = new LiveSurfaceFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("jump_data", mRecordBean);
        mLiveSurfaceFragment.setArguments(bundle);
        mLiveSurfaceFragment.setIEndTimeListener(this);
        // commitAllowingStateLoss lets the add go through even if instance state has already been
        // saved.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.surface_container, mLiveSurfaceFragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the push paused as soon as the activity leaves the foreground; onPushResumed
        // clears it again.
        isPushPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without both permissions nothing happens here; the fragment added by checkPermissions
        // drives the next step through onGranted or onDenied.
        if (!PermissionsManager.getInstance().hasAllPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})) {
            return;
        }
        // While the non-Wi-Fi dialog is open, only its confirm button resumes the pusher.
        if (isDialogShow) {
            return;
        }
        // The pusher is resumed when already live, when no presenter exists yet, or when the play
        // URL is an rtmp address; a missing presenter is created first, which also starts the
        // push.
        if ((isOnlineLiving || mPusherPresenter == null || mRecordBean.liveRoomInfo.playUrl.startsWith("rtmp"))) {
            if (mPusherPresenter == null) {
                initPushPresenter();
            }

            if (mPusherPresenter != null) {
                mPusherPresenter.onResume();
            }
            // On a connected non-Wi-Fi network the dialog pauses the pusher again until the user
            // confirms.
            if (NetUtils.isConnect(this) && !NetUtils.isWifi(this)) {
                showNotWifiDialog();
            }
        }
    }

    /**
     * 非移动网络提示弹窗显示期间不处理；否则暂停推流并显示暂停图。
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (!isDialogShow) {
            if (mPusherPresenter != null) {
                // The pause image is handed over before onPause so the pusher has it while paused.
                mPusherPresenter.setPauseImage(BitmapFactory.decodeResource(getResources(),
                        R.drawable.video_live_pusher_pause, null));
                mPusherPresenter.onPause();
                Collector.write("[live]", LiveRecordActivity.class, "live record pause");
                ActionLogUtils.writeActionLog(mContext, "livesuspendmain", "pageshow1", mRecordBean.fullPath);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that onCreate registered through networkInfoManager.
        this.unregisterReceiver(mReceiver);
        if (mPusherPresenter != null) {
            mPusherPresenter.onDestroy();
            Collector.write("[live]", LiveRecordActivity.class, "live record destroy");
        }
        // Stops further LiveEvent deliveries once the activity is destroyed.
        if (mEndLiveSubscription != null && !mEndLiveSubscription.isUnsubscribed()) {
            mEndLiveSubscription.unsubscribe();
        }
    }

    /**
     * True only when the device reports at least two cameras.
     */
    public boolean canSwitchCamera() {
        return Camera.getNumberOfCameras() > 1;
    }

    public void switchCamera() {
        // Does nothing before the presenter exists.
        if (mPusherPresenter != null) {
            mPusherPresenter.switchCamera();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes a fragment shown in the list container; the container is hidden on a
        // later pass of the message queue, after the removal, and a LiveEvent marked show is
        // posted on the bus.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.live_list_surface_container);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            mLiveListContainer.post(new Runnable() {
                @Override
                public void run() {
                    mLiveListContainer.setVisibility(View.GONE);
                }
            });
            LiveEvent event = new LiveEvent();
            event.show();
            RxDataManager.getBus().post(event);
        } else {
            // While live, back only opens the confirmation dialog and the activity stays open.
            if (isOnlineLiving) {
                ActionLogUtils.writeActionLog(mContext, "liveoverconfirm", "show", mRecordBean.fullPath);
                showCloseDialog();
            } else {
                // 如果有直播关闭失败，当前页面退出，则再次尝试关闭直播房
                if (mCloseLiveRoomStatus == 3) {
                    Collector.write("[live]", LiveRecordActivity.class, "live pusher retry close live room");
                    retryCloseLiveRoom();
                }
                // When not live, default back handling runs after any retry of the room close.
                super.onBackPressed();
            }
        }
    }


    public void showCloseDialog() {
        // Returns while the dialog is already showing, so repeated back presses open only one
        // dialog.
        if (mCloseDialog != null && mCloseDialog.isShowing()) {
            return;
        }
        //结束直播确认对话框
        mCloseDialog = new WubaDialog.Builder(mContext)
                .setMessage(R.string.video_live_finish_live)
                .setNegativeButton("结束直播", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Ending shows the ending fragment and pauses the pusher; the presenter
                        // itself is released only in onDestroy.
                        setEndingState();
                        if (mPusherPresenter != null) {
                            mPusherPresenter.onPause();
                        }
                        dialog.dismiss();
                        // The action log records 1 for ending and 2 for continuing.
                        ActionLogUtils.writeActionLog(mContext, "liveoverconfirm", "click", mRecordBean.fullPath, "1");
                    }
                })
                .setPositiveButton("继续直播", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ActionLogUtils.writeActionLog(mContext, "liveoverconfirm", "click", mRecordBean.fullPath, "2");
                    }
                })
                .create();
        mCloseDialog.show();
    }

    private void setEndingState() {
        // Runs at most once per broadcast: the first caller clears isOnlineLiving, so later calls
        // from the bus, the close dialog or onPushStopped return here.
        if (!isOnlineLiving) {
            return;
        }
        isOnlineLiving = false;

        // E.g. a start at 1,000,000 ms ended at 1,600,000 ms gives 600,000 ms; an unknown start
        // leaves 0.
        long totalLiveTime = 0;
        if (startLiveTime != -1)
            totalLiveTime = System.currentTimeMillis() - startLiveTime;

        LiveEndingFragment endingFragment = new LiveEndingFragment();
        Bundle extras = new Bundle();
        extras.putInt("online_num", watcherNum);
        extras.putLong("total_live_time", totalLiveTime);
        extras.putString("avatar_url", mRecordBean.displayInfo.thumbnailImgUrl);
        extras.putString("full_path", mRecordBean.fullPath);
        endingFragment.setArguments(extras);
        // replace puts the ending fragment in place of the surface fragment in the same container.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.surface_container, endingFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void setWatcherNum(int num) {
        watcherNum = num;
    }

    @Override
    public void setStartTime(String startTime) {
        // The string must be a whole number of milliseconds; anything else, such as an empty
        // string, is logged and the previous value stays. Whichever of this and onPushStarted runs
        // last decides the start used for the total.
        try {
            startLiveTime = Long.parseLong(startTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNotWifiDialog() {
        // Returns if already showing, so repeated resumes on mobile data neither stack dialogs nor
        // pause again.
        if (switchDialog != null && switchDialog.isShowing()) {
            return;
        }
        // The push is paused before the dialog appears.
        if (mPusherPresenter != null) {
            mPusherPresenter.onPause();
            ActionLogUtils.writeActionLog(mContext, "livesuspendmain", "pageshow1", mRecordBean.fullPath);
        }
        switchDialog = new WubaDialog.Builder(mContext)
                .setTitle("提示")
                .setMessage(R.string.video_switch_to_4G_tips)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel closes the activity.
                        finish();
                        isDialogShow = false;
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirm resumes the pusher and clears isDialogShow so later lifecycle
                        // calls act again.
                        if (mPusherPresenter != null) {
                            mPusherPresenter.onResume();
                            Collector.write("[live]", LiveRecordActivity.class, "live record no wifi, PusherPresenter resume");
                        }
                        isDialogShow = false;
                        dialog.dismiss();
                    }
                })
                .setCloseOnTouchOutside(false)
                .create();
        // The back listener returns true, so back does not close the dialog; with outside touches
        // also ignored, only the two buttons end it.
        switchDialog.setBackListener(new WubaDialog.OnBackListener() {
            @Override
            public boolean onBack() {
                return true;
            }
        });
        // Set before show so an onStop or onResume arriving while the dialog is up skips the
        // pusher.
        isDialogShow = true;
        switchDialog.show();
    }

    /**
     * Handles connectivity broadcasts for this activity; it reads networkInfoManager, which
     * onCreate creates before registering it.
     */
    public class NetworkConnectChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                VideoLogs.d("CONNECTIVITY_ACTION");
                NetworkInfo mNetworkInfo = networkInfoManager.getCurrentNetworkInfo(context);
                // checkAndSave reports whether the network matches the last saved one and stores
                // the new one; duplicates stop here.
                boolean sameNetworkInfo = networkInfoManager.checkAndSave(mNetworkInfo);
                if (sameNetworkInfo) {
                    return;
                }
                // Any connected network refreshes the room info and reports connected to the
                // surface fragment; the type only changes the log line.
                if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
                    if (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        VideoLogs.d("当前WiFi连接可用");
                        Collector.write("[live]", LiveRecordActivity.class, "live record network connect changed, network is wifi");
                    } else if (mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        VideoLogs.d("当前移动网络连接可用");
                        Collector.write("[live]", LiveRecordActivity.class, "live record network connect changed, network is mobile");
                    }
                    if (mLiveSurfaceFragment != null) {
                        mLiveSurfaceFragment.refreshLiveRoomInfo();
                        mLiveSurfaceFragment.notifyNetworkChanged(true);
                    }
                } else {
                    // No network, or one not connected, shows a toast and reports disconnected.
                    VideoLogs.e("当前没有网络连接，请确保你已经打开网络");
                    ToastUtils.showToast(mContext, "当前网络不给力");
                    Collector.write("[live]", LiveRecordActivity.class, "live record network changed, is not connect");
                    if (mLiveSurfaceFragment != null) {
                        mLiveSurfaceFragment.notifyNetworkChanged(false);
                    }
                }
            }
        }
    }

    /**
     * Gives the pusher presenter this activity as its host.
     */
    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Both this and getResources call SplitInstallHelper.loadResources first, so resources of
     * installed split modules are reachable from this activity.
     */
    @Override
    public AssetManager getAssets() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }

    /**
     * Each call builds a new GL surface view and replaces whatever the container held, so only the
     * latest preview stays attached.
     */
    @Override
    public CustomGLSurfaceView getPreView() {
        CustomGLSurfaceView mGLView = new CustomGLSurfaceView(this);
        mLiveGlSurfaceContainer.removeAllViews();
        mLiveGlSurfaceContainer.addView(mGLView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));
        return mGLView;
    }

    /**
     * finalEffect "2" gives 432 wide at 800 kbit/s and 20 fps, "3" gives 540 wide at 1000 kbit/s
     * and 24 fps, and any other value, including "1" and null, gives 360 wide at 800 kbit/s and 15
     * fps. It reads mRecordBean, so a bean must have been parsed.
     */
    @Override
    public PusherParameters getPusherParameters() {
        PusherParameters.Builder paramBuilder = new PusherParameters.Builder();
        if (LIVE_RESOLUTION_MIDDLE.equals(mRecordBean.liveRoomInfo.finalEffect)) {
            paramBuilder.setWidth(432).setHeight(getVideoHeight(432, 768))
                    .setBitRate(800 * 1000).setFrameRate(20);

        } else if (LIVE_RESOLUTION_HIGH.equals(mRecordBean.liveRoomInfo.finalEffect)) {
            paramBuilder.setWidth(540).setHeight(getVideoHeight(540, 960))
                    .setBitRate(1000 * 1000).setFrameRate(24);

        } else {
            paramBuilder.setWidth(360).setHeight(getVideoHeight(360, 540))
                    .setBitRate(800 * 1000).setFrameRate(15);
        }
        // Effects, input pixel format, retry count and retry interval are the same for every
        // resolution.
        return paramBuilder
                .setUseEffect(true)
                .setInputPixelFormat(43)
                .setRetryCount(5)
                .setRetryInterval(10)
                .build();
    }

    //根据屏幕比例计算采集高度，并向上对齐到16的倍数
    private int getVideoHeight(int width, int height) {
        WindowManager mWindowManager = (WindowManager) getApplication()
                .getSystemService(Context.WINDOW_SERVICE);
        Display mDisplay;
        if (mWindowManager != null) {
            mDisplay = mWindowManager.getDefaultDisplay();
            Point point = new Point();
            mDisplay.getRealSize(point);
            // Real size includes system bars, so the ratio is that of the full screen; a 1080x2340
            // screen with width 432 gives 2340*432/1080 = 936. The height argument is used only
            // when no window manager is returned.
            height = point.y * width / point.x;
        }
        // Adding 15 before the integer division rounds up: 936 becomes 951/16*16 = 944, while an
        // exact multiple such as 768 is unchanged.
        int num = height + 15;
        return num / 16 * 16;
    }

    @Override
    public void onPushStarted() {
        VideoLogs.d("live pusher onPushStarted");
        // Marks the broadcast live and records the local start time; setStartTime may overwrite
        // it.
        isOnlineLiving = true;
        startLiveTime = System.currentTimeMillis();
        Collector.write("[live]", LiveRecordActivity.class, "live record push status: started");
    }

    @Override
    public void onPushPaused() {
        VideoLogs.d("live pusher onPushPaused");
        isPushPaused = true;
        Collector.write("[live]", LiveRecordActivity.class, "live record push status: paused");

    }

    @Override
    public void onPushResumed() {
        VideoLogs.d("live pusher onPushResumed");
        isPushPaused = false;
        Collector.write("[live]", LiveRecordActivity.class, "live record push status: resumed");
    }

    @Override
    public void onPushStopped() {
        VideoLogs.e("live pusher onPushStopped");
        // The first stop after a retry tap only clears isRestartLivePush; any other stop shows the
        // ending screen on the main thread.
        if (isRestartLivePush) {
            isRestartLivePush = false;
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VideoLogs.e("WL_LIVE_SESSIONSTATE_Stop");
                setEndingState();
            }
        });
        Collector.write("[live]", LiveRecordActivity.class, "live record push status: stopped");
    }

    @Override
    public void onError(final int errorCode, final String errorMessage) {
        VideoLogs.e("live pusher onError, errorCode=" + errorCode + ", errorMessage=" + errorMessage);
        // The retry dialog is built on the main thread here; onDisconnect and onRecordError call
        // showDisconnectDialog on the calling thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VideoLogs.e("WL_LIVE_SESSIONSTATE_Error");
                showDisconnectDialog();
            }
        });
        Collector.write("[live]", LiveRecordActivity.class, "live record push status: error");
    }

    @Override
    public void onDisconnect() {
        VideoLogs.e("live pusher onDisconnect");
        showDisconnectDialog();
        Collector.write("[live]", LiveRecordActivity.class, "live record push status: disconnect");
    }

    @Override
    public void onReconnect(String msg) {
        VideoLogs.d("live pusher onReconnect");
        // The weak-network toast appears only when the push is not paused and the broadcast is not
        // marked live.
        if (!isPushPaused && !isOnlineLiving) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(mContext, "当前网络状况不佳");
                }
            });
            Collector.write("[live]", LiveRecordActivity.class, "live record push status: reconnect");
        }
    }

    @Override
    public void onCollectFPSListener(int fps) {

    }

    @Override
    public void onCollectUpBitrateListener(long upBitrate) {

    }

    @Override
    public void onEffectLoaded(JSONObject jsonObject) {

    }

    @Override
    public void onRecordError(int errorCode, String errorMessage) {
        VideoLogs.e("live pusher onRecordError");
        showDisconnectDialog();
        Collector.write("[live]", LiveRecordActivity.class, "live record record error. errCode=", errorCode, ", msg=", errorMessage);
    }

    @Override
    public void onRtmpConnecting(String msg) {
        VideoLogs.d("live pusher onRtmpConnecting");
        Collector.write("[live]", LiveRecordActivity.class, "live record rtmp connecting. msg=", msg);
    }

    @Override
    public void onRtmpConnected(String msg) {
        VideoLogs.d("live pusher onRtmpConnected: " + Thread.currentThread());
        // The first connection after a retry tap shows the recovery toast and resets the retry
        // count, giving three fresh retries; other connections are only logged.
        if (isShowRestartToast) {
            isShowRestartToast = false;
            mDiscountDialogShowTimes = 0;
            ToastUtils.showToast(this, "直播已恢复");
        } else {
            Collector.write("[live]", LiveRecordActivity.class, "live record rtmp connected. msg=", msg);
        }
    }

    @Override
    public void onRtmpDisconnect(String msg) {
        VideoLogs.e("live pusher onRtmpDisconnect");
        Collector.write("[live]", LiveRecordActivity.class, "live record rtmp disconnect. msg=", msg);
    }

    @Override
    public void onRtmpError(int errorCode) {
        VideoLogs.e("live pusher onRtmpError");
        Collector.write("[live]", LiveRecordActivity.class, "live record rtmp error. errCode=", errorCode);
    }

    @Override
    public void onRtmpStopped(String msg) {
        VideoLogs.d("live pusher onRtmpStopped");
        Collector.write("[live]", LiveRecordActivity.class, "live record rtmp stopped. msg=", msg);
    }

    private void showDisconnectDialog() {
        VideoLogs.d("live pusher show disconnect dialog, times=" + mDiscountDialogShowTimes);
        Collector.write("[live]", LiveRecordActivity.class, "show disconnect dialog, times=", mDiscountDialogShowTimes);
        // The 1st, 2nd and 3rd failures without a recovery each offer a retry (count 0, 1, 2); the
        // 4th finds 3 and only offers to leave the room.
        if (mDiscountDialogShowTimes >= RETRY_PUSH_MAX_COUNT) {
            showExitLiveRoomDialog();
            return;
        }

        new WubaDialog.Builder(mContext)
                .setTitle("直播中断了，点击重试")
                .setMessage("请检查网络已连接后重试")
                .setPositiveButton("再试一次", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both flags are set before restarting, so the next stop is ignored and
                        // the next connection reports recovery.
                        isRestartLivePush = true;
                        isShowRestartToast = true;
                        startPush();
                        dialog.dismiss();
                        Collector.write("[live]", LiveRecordActivity.class, "live pusher restart live push");
                    }
                }).create().show();
        // Counted when shown, not when tapped, so an ignored dialog still uses up a retry.
        mDiscountDialogShowTimes++;
    }

    private void startPush() {
        // Needs a non-null presenter, so callers create it first. Without a parsed bean or room
        // info nothing is pushed. A null biz falls back to a fixed default string and a source of
        // -1 becomes 2.
        if (mRecordBean != null && mRecordBean.liveRoomInfo != null) {
            mPusherPresenter.startLivePush(mRecordBean.liveRoomInfo.playUrl,
                    mRecordBean.liveRoomInfo.channelID,
                    mRecordBean.liveRoomInfo.biz == null ? "wuba" :
                            mRecordBean.liveRoomInfo.biz,
                    mRecordBean.liveRoomInfo.appID,
                    mRecordBean.liveRoomInfo.source == -1 ? 2 :
                            mRecordBean.liveRoomInfo.source);
        }
    }

    public void enableLiveBeautify(boolean enable) {
        // Before the presenter exists the value is only stored; onGranted applies it after
        // creating the presenter.
        if (mPusherPresenter != null) {
            mPusherPresenter.enableLiveBeautify(enable);
        } else {
            mEnableLiveBeautify = enable;
        }
    }

    private void showExitLiveRoomDialog() {
        Collector.write("[live]", LiveRecordActivity.class, "live pusher show exit live room dialog");
        // Only one button, which finishes the activity, so leaving and entering again is the
        // remaining way back.
        new WubaDialog.Builder(mContext).setTitle("重试后依然无法直播？")
                .setMessage("点击“退出直播间”后，再次进入直播")
                .setPositiveButton("退出直播间", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        dialog.dismiss();
                    }
                }).create().show();
    }

    @Override
    public void onBitrateChanged(int bitrate) {

    }

    @Override
    public void onFlashChanged(boolean isOpen) {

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

    @Override
    public void setServerTime(String serverTime) {

    }


    @Override
    public void onCameraOpened(boolean success) {

    }

    @Override
    public void onCameraSwitched(boolean success) {

    }

    @Override
    public void onCameraClosed(boolean success) {

    }

    @Override
    public void onCameraPreviewed(boolean success) {

    }

    @Override
    public void onFocused(boolean success) {

    }

    private boolean checkPermissions() {
        // When camera or audio is missing, the permission fragment goes into the surface container
        // with a tip text and is registered for back handling under its tag; its reply arrives in
        // onGranted or onDenied.
        if (!PermissionsManager.getInstance().hasAllPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            Fragment fragment = new PermissionRecordFragment();
            Bundle bundle = new Bundle();
            bundle.putString("key_permission_tip", getResources().getString(R.string.video_live_no_camera_audio_permission));
            fragment.setArguments(bundle);
            fragmentTransaction.add(R.id.surface_container, fragment, "PermissionRecordFragment");
            fragmentTransaction.commit();
            addBackPressedFragmentByTag("PermissionRecordFragment");
            return false;
        }
        return true;
    }

    @Override
    public void onGranted() {
        // onResume may already have created the presenter, so it is created only if missing.
        if (mPusherPresenter == null) {
            initPushPresenter();
        }
        if (mPusherPresenter != null) {
            mPusherPresenter.enableLiveBeautify(mEnableLiveBeautify);
        }
    }

    @Override
    public void onDenied() {
        // Without both permissions the activity closes.
        finish();
    }

    private void initPushPresenter() {
        // The view is attached and the presenter created before startPush, which relies on both.
        mPusherPresenter = new FixedPusherPresenter<>(true);
        mPusherPresenter.attachView(LiveRecordActivity.this);
        mPusherPresenter.onCreate(mSavedInstanceState);
        startPush();
    }

    @Override
    public void onLiveRoomClosed(int status) {
        // Stored for onBackPressed to read.
        mCloseLiveRoomStatus = status;
    }

    private void retryCloseLiveRoom() {
        // Does nothing when initData never created the surface fragment.
        if (mLiveSurfaceFragment != null) {
            mLiveSurfaceFragment.closeLiveRoom();
        }
    }
}
