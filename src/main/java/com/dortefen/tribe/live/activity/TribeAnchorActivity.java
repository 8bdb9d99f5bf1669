/*
 * Runs the anchor side of a live broadcast. It reads the jump protocol from the intent and shows
 * either a preview (pilot) fragment or a live-surface fragment in the surface container; the end
 * fragment later replaces them. A FixedPusherPresenter pushes the stream and is created once
 * camera and audio permissions are held. Lifecycle callbacks pause it with a still image and
 * resume or restart it, while the shared flags isPilot, isOnlineLiving, isDialogShow and
 * mLiveEnded decide what back, resume and stop do. Both the close dialog and a STATE_END bus event
 * end the live through setEndingState, and a broadcast receiver passes connectivity changes to the
 * surface fragment.
 */
package com.dortefen.tribe.live.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.wbvideo.pusherwrapper.IPusherView;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.SubscriberAdapter;
import com.dortefen.tribe.R;
import com.dortefen.tribe.base.activity.BaseFragmentActivity;
import com.dortefen.views.WubaDialog;
import com.dortefen.tribe.live.FixedPusherPresenter;
import com.dortefen.tribe.live.fragment.LivePilotFragment;
import com.dortefen.tribe.live.fragment.LiveSurfaceFragment;
import com.dortefen.tribe.live.fragment.TribeAnchorEndFragment;
import com.dortefen.tribe.live.listener.LivePusherView;
import com.dortefen.tribe.live.manager.NetworkInfoManager;
import com.dortefen.tribe.live.model.LivePilotBean;
import com.dortefen.tribe.live.model.LiveRecordBean;
import com.dortefen.tribe.live.model.event.LiveEvent;
import com.dortefen.tribe.live.utils.LiveControlCacheManager;
import com.dortefen.home.utils.StatusBarUtil;
import com.dortefen.tribe.platformservice.actionlog.ActionLogUtils;
import com.dortefen.tribe.platformservice.collector.Collector;
import com.dortefen.tribe.platformservice.jump.PageTransferManager;
import com.dortefen.tribe.platformservice.logger.LOGGER;
import com.dortefen.tribe.platformvideo.fragment.PermissionRecordFragment;
import com.dortefen.tribe.utils.NetUtils;
import com.dortefen.tribe.utils.ScreenUtils;
import com.dortefen.tribe.utils.ToastUtils;
import com.dortefen.commons.grant.PermissionsManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import rx.Subscription;

/**
 * 直播录制页面，即主播开始/结束直播
 */
public class TribeAnchorActivity extends BaseFragmentActivity implements IEndTimeListener,
        PermissionRecordFragment.OnPermissionReplyListener, LiveSurfaceFragment.ILivePushListener {
    /**
     * Bus subscription kept so onDestroy can unsubscribe it and setEndingState is no longer
     * triggered afterwards.
     */
    private Subscription mEndLiveSubscription;
    /**
     * Created in initData before its early return, so the registration in onCreate always gets a
     * receiver.
     */
    private NetworkConnectChangedReceiver mReceiver;
    /**
     * Start of the live in milliseconds, set by setStartTime; -1 means unset, which makes the
     * shown duration 0.
     */
    public long startLiveTime = -1;

    /**
     * Kept so initPushPresenter can pass it to the presenter, including when it is called later
     * from onResume, onGranted or openLive.
     */
    private Bundle mSavedInstanceState;

    /**
     * Null until permissions are held, and null again after setEndingState destroys it.
     */
    private FixedPusherPresenter<IPusherView> mPusherPresenter;

    /**
     * Set when the protocol parses as a pilot bean; otherwise mRecordBean is parsed from the same
     * text.
     */
    public LivePilotBean mLivePilotBean;
    public LiveRecordBean mRecordBean;

    /**
     * Decides whether back shows the close dialog and whether setEndingState does anything at all.
     */
    public boolean isOnlineLiving = false;

    /**
     * Every fragment switchFragment moves between; it hides each added one before showing the
     * target.
     */
    public List<Fragment> mFragments = new ArrayList<>();
    private LiveSurfaceFragment mLiveSurfaceFragment;
    private LivePilotFragment mLivePilotFragment;

    private Context mContext;

    private NetworkInfoManager networkInfoManager;

    /**
     * Single view that every newly created presenter attaches to.
     */
    private LivePusherView livePusherView = new LivePusherView(this);
    /**
     * Set to true on each onPause.
     */
    public boolean isPushPaused;
    /**
     * Remembered so onGranted can reapply it to a freshly created presenter.
     */
    private boolean mEnableLiveBeautify;
    public boolean mEnableLiveMirror;

    private WubaDialog mCloseDialog;
    public FrameLayout mLiveGlSurfaceContainer;

    private FrameLayout mLiveListContainer;
    private WubaDialog switchDialog;

    /**
     * Starts true; initData sets it from the parsed protocol and openLive clears it when going
     * live.
     */
    private boolean isPilot = true;

    /**
     * Last type reported by the surface fragment; onBackPressed retries closing the room when it
     * equals STATUS_CLOSE_FAILED.
     */
    private int mCloseLiveRoomStatus;

    /**
     * True while the non-wifi dialog is up; onResume and onStop leave the pusher alone while it is
     * set.
     */
    private boolean isDialogShow = false;

    /**
     * Set by setEndingState so onResume never recreates or restarts the push after the live has
     * ended.
     */
    private boolean mLiveEnded = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // Stable layout plus hidden navigation with sticky immersive mode, so the bars only show
        // transiently over the preview.
        windowParams.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        window.setAttributes(windowParams);
        mContext = this;

        // Keeps the screen on for the whole broadcast.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.tribe_live_record_activity);
        StatusBarUtil.transparencyBar(this);

        mLiveGlSurfaceContainer = findViewById(R.id.live_gl_surface_container);
        mLiveListContainer = findViewById(R.id.live_list_surface_container);
        // Pads the list overlay by a third of the screen height, e.g. 640 px on a 1920 px screen;
        // a tap on the container acts as back and removes the overlay fragment.
        mLiveListContainer.setPadding(0, ScreenUtils.getScreenHeight(this) / 3, 0, 0);
        mLiveListContainer.setOnClickListener(v -> onBackPressed());

        // initData creates mReceiver, which the registration below needs; the saved state must be
        // stored before initPushPresenter reads it.
        initData();
        mSavedInstanceState = savedInstanceState;
        // Without permissions checkPermissions shows the request fragment, and the presenter is
        // created later in onGranted or onResume.
        if (checkPermissions()) {
            initPushPresenter(true);
        }

        this.networkInfoManager = new NetworkInfoManager();
        // Stores the current network as a baseline for the receiver's checkAndSave comparison.
        networkInfoManager.setPreviousInfo(networkInfoManager.getCurrentNetworkInfo(this));
        networkInfoManager.registerNetworkReceiver(this, mReceiver);
    }

    private void initData() {
        // Clears cached pilot camera state before a new session starts.
        LiveControlCacheManager.clearPilotCameraCache();
        mEndLiveSubscription = RxDataManager.getBus().observeEvents(LiveEvent.class).subscribe(new SubscriberAdapter<LiveEvent>() {
            @Override
            public void onNext(LiveEvent event) {
                // Only STATE_END ends the live. The end is posted to the UI thread because the bus
                // may deliver events on another thread.
                if (event.state() == LiveEvent.STATE_END) {
                    runOnUiThread(() -> setEndingState());
                }
            }
        });

        mReceiver = new NetworkConnectChangedReceiver();

        // With an empty protocol no content fragment is added, though the receiver already exists.
        String detaiil = PageTransferManager.getProtocol(getIntent());
        if (TextUtils.isEmpty(detaiil)) {
            return;
        }

        Collector.write("[live]", TribeAnchorActivity.class, "live record start. record bean: ", detaiil);
        try {
            // A non-null pilot bean selects the preview; otherwise the text is parsed as a record
            // bean and the live surface is shown at once.
            mLivePilotBean = LivePilotBean.parse(detaiil);
            if (mLivePilotBean != null) {
                isPilot = true;
                Bundle bundle = new Bundle();
                bundle.putSerializable("jump_data", mLivePilotBean);
                mLivePilotFragment = new LivePilotFragment();
                mLivePilotFragment.setArguments(bundle);
                mFragments.add(mLivePilotFragment);
                switchFragment(mLivePilotFragment);
            } else {
                isPilot = false;
                mRecordBean = LiveRecordBean.parse(detaiil);
                mLiveSurfaceFragment = new LiveSurfaceFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("jump_data", mRecordBean);
                mLiveSurfaceFragment.setArguments(bundle);
                // Lets the surface fragment report the start time back through setStartTime.
                mLiveSurfaceFragment.setIEndTimeListener(this);

                mFragments.add(mLiveSurfaceFragment);
                switchFragment(mLiveSurfaceFragment);

            }

        } catch (JSONException e) {
            // A malformed protocol is logged and shown as a toast, and the activity finishes.
            LOGGER.e("LiveRecordActivity.initData() catch exception " + Log.getStackTraceString(e));
            Collector.write("[live]", TribeAnchorActivity.class, e, "live record start. catch exception");
            ToastUtils.showToast(mContext, "协议解析出错~");
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPushPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without camera and audio, nothing resumes; the permission fragment drives setup through
        // onGranted.
        if (!PermissionsManager.getInstance().hasAllPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})) {
            return;
        }

        // Skips resuming while not yet online when a presenter and record bean exist and the play
        // URL does not start with rtmp.
        if (!isOnlineLiving && mPusherPresenter != null && mRecordBean != null && !mRecordBean.liveRoomInfo.playUrl.startsWith("rtmp")) {
            return;
        }

        // While the non-wifi dialog is open, only its confirm button resumes the pusher. After the
        // live has ended, nothing is pushed again.
        if (isDialogShow || mLiveEnded) {
            return;
        }

        // First resume after late permission: only the presenter is created in pilot mode, while
        // live mode also starts pushing.
        if (mPusherPresenter == null) {
            initPushPresenter(true);
            if (!isPilot){
                startPush();
            }
        } else {
            startPush();
        }

        if (mPusherPresenter != null) {
            mPusherPresenter.onResume();
        }

        // Runs after the resume, so on a connected non-wifi network the dialog pauses pushing
        // again until the anchor confirms.
        if (NetUtils.isConnect(this) && !NetUtils.isWifi(this)) {
            showNotWifiDialog();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // While the non-wifi dialog is up, stopping leaves the pusher as the dialog left it.
        if (!isDialogShow) {
            pauseAndSetImage();
            Collector.write("[live]", TribeAnchorActivity.class, "live record pause");
            if (!isPilot){
                // Outside pilot mode mRecordBean is expected to be set, since fullPath is read
                // here.
                ActionLogUtils.writeActionLog(mContext, "livesuspendmain", "pageshow1", "-", null, mRecordBean.fullPath);
            }
        }

    }

    /**
     * No-op without a presenter; otherwise the pause drawable is set as the still image before
     * pausing.
     */
    private void pauseAndSetImage() {
        if (mPusherPresenter == null) {
            return;
        }
        mPusherPresenter.setPauseImage(BitmapFactory.decodeResource(getResources(), R.drawable.video_live_pusher_pause, null));
        mPusherPresenter.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        if (mPusherPresenter != null) {
            mPusherPresenter.onDestroy();
            Collector.write("[live]", TribeAnchorActivity.class, "live record destroy");
        }
        // Unsubscribing stops bus events from calling setEndingState on a destroyed activity.
        if (mEndLiveSubscription != null && !mEndLiveSubscription.isUnsubscribed()) {
            mEndLiveSubscription.unsubscribe();
        }
    }


    /**
     * Switches from preview to live once; later calls do nothing because mLiveSurfaceFragment is
     * set. mRecordBean must be set first, since the bundle and startPush read it.
     */
    public void openLive(boolean isShowWhenLock) {
        if (mLiveSurfaceFragment == null) {
            mLiveSurfaceFragment = new LiveSurfaceFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("jump_data", mRecordBean);
            mLiveSurfaceFragment.setArguments(bundle);
            mLiveSurfaceFragment.setIEndTimeListener(this);
            mFragments.add(mLiveSurfaceFragment);
            // Replaces the preview presenter, which initPushPresenter destroys, with one using the
            // given lock flag.
            initPushPresenter(isShowWhenLock);
            if (mPusherPresenter != null) {
                mPusherPresenter.onResume();
            }
            // startPush dereferences mPusherPresenter, which the line above has just set.
            startPush();

            switchFragment(mLiveSurfaceFragment);
            isPilot = false;
        }
    }


    /**
     * Errors are printed and swallowed, so a failed switch leaves the current fragment visible.
     */
    public void switchFragment(Fragment target) {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            for (Fragment fragment : mFragments) {
                if (fragment.isAdded()){
                    transaction.hide(fragment);
                }
            }

            if (target.isAdded()) {
                // hide and show do not run fragment lifecycle callbacks, so onResume is called
                // directly on a fragment that is shown again.
                target.onResume();
                transaction.show(target);
            } else {
                transaction.add(R.id.surface_container, target);
            }
            //在状态保存之后可以进行Fragment事务的提交，这里不报错
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void switchCamera() {
        if (mPusherPresenter != null) {
            mPusherPresenter.switchCamera();
        }
    }

    public boolean isCameraFront() {
        if (mPusherPresenter != null) {
            return mPusherPresenter.isCameraFront();
        }
        // Reports the front camera when there is no presenter, e.g. after the live ended.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back order: close the list overlay first, then finish in pilot mode, then ask to confirm
        // while live, else default back.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.live_list_surface_container);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            mLiveListContainer.post(() -> mLiveListContainer.setVisibility(View.GONE));
            // Posts a show() event on the same bus this activity observes; its own onNext ignores
            // it because only STATE_END is handled.
            LiveEvent event = new LiveEvent();
            event.show();
            RxDataManager.getBus().post(event);
        } else if (isPilot) {
            finish();
        } else if (isOnlineLiving) {
            ActionLogUtils.writeActionLog(mContext, "liveoverconfirm", "show", "-", null, mRecordBean.fullPath);
            showCloseDialog();
        } else {
            // 3: closing the live room failed and should be retried
            if (mCloseLiveRoomStatus == STATUS_CLOSE_FAILED) {
                Collector.write("[live]", TribeAnchorActivity.class, "live pusher retry close live room");
                retryCloseLiveRoom();
            }
            // The retry is only requested; the default back runs right after without waiting for
            // its result.
            super.onBackPressed();
        }
    }

    public void showCloseDialog() {
        // Pilot mode has nothing to end, so it just finishes; a second call while the dialog shows
        // does nothing.
        if (isPilot) {
            finish();
            return;
        }
        if (mCloseDialog != null && mCloseDialog.isShowing()) {
            return;
        }
        mCloseDialog = new WubaDialog.Builder(mContext)
                .setMessage(R.string.video_live_finish_live)
                .setNegativeButton("结束直播", (dialog, which) -> {
                    dialog.dismiss();
                    setEndingState();
                    ActionLogUtils.writeActionLog(mContext, "liveoverconfirm", "click", "-", null, mRecordBean.fullPath, "1");
                })
                .setPositiveButton("继续直播", (dialog, which) -> {
                    dialog.dismiss();
                    ActionLogUtils.writeActionLog(mContext, "liveoverconfirm", "click", "-", null, mRecordBean.fullPath, "2");
                })
                .create();
        mCloseDialog.show();
    }


    /**
     * 结束直播，显示直播结束界面
     */
    public void setEndingState() {
        // Returns unless online, so a STATE_END event after the dialog already ended the live does
        // nothing.
        if (!isOnlineLiving) return;
        isOnlineLiving = false;
        mLiveEnded = true;
        if (mPusherPresenter != null) {
            pauseAndSetImage();
            // After destroying and nulling the presenter, camera and effect calls become no-ops.
            mPusherPresenter.onDestroy();
            mPusherPresenter = null;
        }

        if (mLiveSurfaceFragment != null) {
            mLiveSurfaceFragment.release();
        }

        // Example: start 1,000,000 and now 1,060,000 gives 60,000 ms; an unset start gives 0.
        long liveDuration = startLiveTime == -1 ? 0 : System.currentTimeMillis() - startLiveTime;
        TribeAnchorEndFragment fragment = new TribeAnchorEndFragment();
        fragment.setBundleDate(mRecordBean.liveRoomInfo.channelID, mRecordBean.liveRoomInfo.broadcasterUserId
                , mRecordBean.displayInfo.thumbnailImgUrl, liveDuration, mRecordBean.liveRoomInfo.pagetype, mRecordBean.displayInfo.logParams);
        // replace removes the preview or surface fragments from the container and shows the end
        // page in their place.
        getSupportFragmentManager().beginTransaction().replace(R.id.surface_container, fragment).commitAllowingStateLoss();
    }

    @Override
    public void setStartTime(String time) {
        try {
            // Expects a decimal millisecond string; a parse failure keeps the previous value, -1
            // if never set.
            startLiveTime = Long.parseLong(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNotWifiDialog() {
        if (switchDialog != null && switchDialog.isShowing()) {
            return;
        }
        // Pauses with the still image before asking, and logs the suspension outside pilot mode.
        if (mPusherPresenter != null) {
            pauseAndSetImage();
            if (!isPilot){
                ActionLogUtils.writeActionLog(mContext, "livesuspendmain", "pageshow1", "-", null, mRecordBean.fullPath);
            }
        }
        switchDialog = new WubaDialog.Builder(mContext).setTitle("提示").setMessage(R.string.tribe_4g_anchor)
                .setNegativeButton("取消", (dialog, which) -> {
                    // Cancel leaves the page entirely instead of pushing over a mobile network.
                    TribeAnchorActivity.this.finish();
                    isDialogShow = false;
                    dialog.dismiss();
                })
                .setPositiveButton("确定", (dialog, which) -> {
                    if (mPusherPresenter != null) {
                        mPusherPresenter.onResume();
                        Collector.write("[live]", TribeAnchorActivity.class, "live record no wifi, PusherPresenter resume");
                    }
                    isDialogShow = false;
                    dialog.dismiss();
                })
                .setCloseOnTouchOutside(false)
                .create();
        // Swallows back presses, and outside touches are off too, so the anchor must pick a
        // button.
        switchDialog.setBackListener(() -> {
            return true;
        });
        // Set before showing so onResume and onStop leave the pusher alone until a button clears
        // it.
        isDialogShow = true;
        switchDialog.show();
    }

    /**
     * 手动开启推流
     */
    public void startPush() {
        // Requires a non-null mPusherPresenter whenever room info exists. The biz defaults to
        // "wuba" and a source of -1 becomes 2; without room info only the fragment is restarted.
        if (mRecordBean != null && mRecordBean.liveRoomInfo != null) {
            mPusherPresenter.startLivePush(mRecordBean.liveRoomInfo.playUrl, mRecordBean.liveRoomInfo.channelID
                    , mRecordBean.liveRoomInfo.biz != null ? mRecordBean.liveRoomInfo.biz : "wuba",
                    mRecordBean.liveRoomInfo.appID, mRecordBean.liveRoomInfo.source == -1 ? 2 : mRecordBean.liveRoomInfo.source);
        }
        if (mLiveSurfaceFragment != null) {
            mLiveSurfaceFragment.restart();
        }
    }

    /**
     * Stored even without a presenter so onGranted can apply it later.
     */
    public void enableLiveBeautify(boolean isBeautify) {
        mEnableLiveBeautify = isBeautify;
        if (mPusherPresenter != null) {
            mPusherPresenter.enableLiveBeautify(isBeautify);
        }

    }

    public void switchMirror(boolean checked) {
        mEnableLiveMirror = checked;
        if (mPusherPresenter != null) {
            mPusherPresenter.mirror(checked);
        }
    }

    /**
     * On missing permissions it adds PermissionRecordFragment, registers it for back handling by
     * tag and returns false; that fragment answers via onGranted or onDenied.
     */
    private boolean checkPermissions() {
        if (!PermissionsManager.getInstance().hasAllPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})) {
            //跳转到动态申请权限Fragment
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            PermissionRecordFragment fragment = new PermissionRecordFragment();
            final Bundle bundle = new Bundle();
            bundle.putString("key_permission_tip", getResources().getString(R.string.video_live_no_camera_audio_permission));
            fragment.setArguments(bundle);

            transaction.add(R.id.surface_container, fragment, "PermissionRecordFragment");
            transaction.commit();
            addBackPressedFragmentByTag("PermissionRecordFragment");
            return false;
        }
        return true;
    }

    @Override
    public void onGranted() {
        // onResume may already have created the presenter; either way the stored beautify and
        // mirror settings are reapplied.
        if (mPusherPresenter == null) {
            initPushPresenter(true);
        }
        if (mPusherPresenter != null) {
            mPusherPresenter.enableLiveBeautify(mEnableLiveBeautify);
            mPusherPresenter.mirror(mEnableLiveMirror);
        }
    }

    @Override
    public void onDenied() {
        finish();
    }

    public void initPushPresenter(boolean isShowWhenLock) {
        // Each call replaces mPusherPresenter with a new instance, destroying the previous one.
        if (mPusherPresenter != null) {
            mPusherPresenter.onDestroy();
        }
        // The lock flag goes to the constructor, the shared view is attached and the saved state
        // is forwarded.
        mPusherPresenter = new FixedPusherPresenter<IPusherView>(isShowWhenLock);
        mPusherPresenter.attachView(livePusherView);
        mPusherPresenter.onCreate(mSavedInstanceState);
    }

    @Override
    public void onLiveRoomClosed(int type) {
        // A later back press retries closing when this equals STATUS_CLOSE_FAILED.
        mCloseLiveRoomStatus = type;
    }

    @Override
    public void onShowRetryToast() {
        ToastUtils.showToast(mContext, "关闭直播失败，请重试");
    }

    private void retryCloseLiveRoom() {
        if (mLiveSurfaceFragment != null) {
            mLiveSurfaceFragment.closeLiveRoom();
        }
    }

    @Override
    public AssetManager getAssets() {
        // Loads resources of installed Play feature splits into this activity on every access, so
        // split resources resolve.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        // Same split loading as getAssets, since resources can be requested without assets.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }

    /**
     * Reads the activity's networkInfoManager and surface fragment, so it only works while
     * registered by this activity.
     */
    public class NetworkConnectChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                LOGGER.d("CONNECTIVITY_ACTION");
                NetworkInfo networkInfo = networkInfoManager.getCurrentNetworkInfo(context);
                // When checkAndSave returns true, the broadcast is dropped without notifying the
                // fragment.
                if (networkInfoManager.checkAndSave(networkInfo)) return;
                // No network or a disconnected one: toast and tell the fragment the network is
                // gone.
                if (networkInfo == null || !networkInfo.isConnected()) {
                    LOGGER.e("当前没有网络连接，请确保你已经打开网络");
                    ToastUtils.showToast(mContext, "当前网络不给力");
                    Collector.write("[live]", TribeAnchorActivity.class, "live record network changed, is not connect");
                    if (mLiveSurfaceFragment != null) {
                        mLiveSurfaceFragment.notifyNetworkChanged(false);
                    }
                } else {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        LOGGER.d("当前WiFi连接可用");
                        Collector.write("[live]", TribeAnchorActivity.class, "live record network connect changed, network is wifi");

                    } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        LOGGER.d("当前移动网络连接可用");
                        Collector.write("[live]", TribeAnchorActivity.class, "live record network connect changed, network is mobile");

                    }
                    // Any connected type refreshes room info and reports the network back; the
                    // wifi and mobile branches above only log.
                    if (mLiveSurfaceFragment != null) {
                        mLiveSurfaceFragment.refreshLiveRoomInfo();
                        mLiveSurfaceFragment.notifyNetworkChanged(true);
                    }
                }
            }
        }
    }
}
