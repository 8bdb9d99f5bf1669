/*
 * Runs the full-screen voice, video and IP call screen on top of a call state owned by the
 * WRTCManager singleton. It reads that state once in onCreate, subscribes to its callbacks, and
 * turns each status change into a swap of the BaseAVFragment shown in fragment_container. While
 * invited or inviting it also plays a ring, vibrates for the callee and arms delayed
 * TimeCountHandler messages for no-answer hints and cancelling. Lifecycle flags defer fragment
 * swaps while the page is stopped and replay them in onPostResume. Separately, a proximity wake
 * lock darkens the screen during connected non-video calls.
 */
package com.dortefen.imsg.av;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.common.gmacs.parse.message.Message;
import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.baseui.WubaHandler;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.grant.PermissionsResultAction;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.im.IMHandle;
import com.dortefen.im.R;
import com.dortefen.im.utils.PrivatePreferencesUtils;
import com.dortefen.im.utils.TradeLineManagerUtils;
import com.dortefen.imsg.av.controller.WRTCManager;
import com.dortefen.imsg.av.floatwindow.FloatWindowManager;
import com.dortefen.imsg.av.model.State;
import com.dortefen.imsg.av.tel.AVPhoneStateListener;
import com.dortefen.imsg.av.view.PercentFrameLayout;
import com.dortefen.imsg.command.WRTCCallCommand;
import com.dortefen.imsg.notification.IMMessageNotification;
import com.dortefen.imsg.utils.ActionLogs;
import com.dortefen.imsg.utils.IMLogs;
import com.dortefen.tribe.platformvideo.utils.NetStateManager;
import com.dortefen.imsg.utils.ScreenUtils;
import com.dortefen.imsg.utils.StrUtils;
import com.dortefen.imsg.utils.WRTCNetworkUtil;
import com.dortefen.views.WubaDialog;

import java.io.IOException;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.wrtc.RendererCommon;
import org.wrtc.SurfaceViewRenderer;

/**
 * 音视频通话界面
 */
public class IMAVChatActivity extends BaseFragmentActivity implements WRTCManager.StateSubscriber,
        NetStateManager.INetworkStateChangeCB, IMMessageNotification.IMNewMessageNotification {
    /**
     * Fragment type ids passed to switchFragment and onPostResume; each maps to one BaseAVFragment
     * subclass, except where switchFragment has no case for it.
     */
    private static final int FRAGMENT_AUDIO_INVITE = 1; // 音频邀请
    private static final int FRAGMENT_VIDEO_INVITE = 2;// 视频邀请
    private static final int FRAGMENT_AUDIO_CONNECTED = 3; // 音频接通
    private static final int FRAGMENT_VIDEO_CONNECTED = 4;// 视频接通
    private static final int FRAGMENT_IP_CALL = 5;// IP通话
    //邀请一定时间没有回应时显示提示
    private static final int INVITE_NO_RESPONSE_SHOW_MSG_TIME_COUNT = 31;
    //再等待一定时间后清除提示
    private static final int INVITE_NO_RESPONSE_MSG_DISAPPEAR_TIME_COUNT = 47;
    //邀请60s未接听则取消
    private static final int INVITE_NO_RESPONSE_CANCEL_TIME_COUNT = 63;
    //视频通话连接状态5s后隐藏操作按钮
    private static final int CONNECTED_HIDE_UI_TIME_COUNT = 79;
    /**
     * These values, like the invite timer constants above, are only Message.what ids for
     * TimeCountHandler; the actual delays are chosen where each message is posted.
     */
    private static final int IP_CONNECTING = 95;
    private static final int INVITE_IP_CALL_WARN_DISAPPEAR = 111;
    private static final int INVITE_MIXED_AUDIO_CALL_SWITCH = 127;
    //voip邀请方，转接呼叫
    private static final int INVITE_SHOW_TRANSFER_TIP = 143;
    /**
     * Position and size arguments for PercentFrameLayout.setPosition; the 100 width and height
     * values make a renderer fill its parent.
     */
    private static final int LOCAL_X_CONNECTING = 0;
    private static final int LOCAL_Y_CONNECTING = 0;
    private static final int LOCAL_WIDTH_CONNECTING = 100;
    private static final int LOCAL_HEIGHT_CONNECTING = 100;
    private static final int LOCAL_Y_CONNECTED = 5;// 视频通话本地小窗口Y轴边距
    private static final int LOCAL_X_CONNECTED = 73;// 视频通话本地小窗口X轴边距
    private static final int LOCAL_WIDTH_CONNECTED = 25;// 视频通话本地小窗口宽度
    private static final int LOCAL_HEIGHT_CONNECTED = 25;// 视频通话本地小窗口高度
    private static final int REMOTE_X = 0;
    private static final int REMOTE_Y = 0;
    private static final int REMOTE_WIDTH = 100;
    private static final int REMOTE_HEIGHT = 100;
    /**
     * Holds the activity through a weak reference, so delayed invite and hide-UI messages do not
     * keep a finished activity in memory.
     */
    private TimeCountHandler mTimeCountHandler = new TimeCountHandler(this);
    private MediaPlayer mMediaPlayer;
    private Vibrator mVibrator;
    /**
     * Snapshot taken in onCreate; initView, registerSensor and onKeyDown read its call type,
     * initiator flag and status.
     */
    private State mCurrentState;
    private Sensor mProximitySensor;
    private SensorManager mSensorManager;
    private SensorEventListener mSensorEventListener;
    /**
     * Fragment now in fragment_container; it is replaced in switchFragment and also receives audio
     * mode, chat time and status text updates.
     */
    private BaseAVFragment mCurrentFragment;
    // 判断当前是否网络已经断开
    private boolean mIsNetDisConnected = false;
    /**
     * True from onPause or onStop until the next onResume; while set, switchFragment only records
     * a pending swap instead of committing a transaction.
     */
    private boolean mIsBackground;
    /**
     * Set by onSwitchUI just before finish so that onPause leaves the WRTCManager session running
     * for the floating window.
     */
    private boolean shouldSwitchToFloatingView;
    private float mLocalXConnected = 73; // 视频通话中自己小屏幕的位置
    /**
     * Pending-swap flag: set on stop, on a deferred switch, or when no fragment was built, and
     * consumed once in onPostResume.
     */
    private boolean mShouldSwitchFragment;
    /**
     * Computed once in init; chooses the ring sound and is handed to every fragment as the
     * IS_VIDEO_AVA argument.
     */
    private boolean mIsInvateVideoAva = false;
    /**
     * Proximity screen-off lock; null when the API level or device does not support it, which also
     * disables the sensor fields.
     */
    private PowerManager.WakeLock mWakeLock;
    private SurfaceViewRenderer localRender;
    private SurfaceViewRenderer remoteRender;
    private PercentFrameLayout localRenderLayout;
    private PercentFrameLayout remoteRenderLayout;
    private PermissionsResultAction mPermissionsResultAction;
    private PhoneStateListener mPhoneStateListener;

    /**
     * 启动通话界面
     *
     * @param context
     */
    public static void launch(Context context) {
        // FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-Activity context such
        // as a service or the application.
        Intent intent = new Intent(context, IMAVChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These window flags keep the screen lit and show the call above the lock screen, so an
        // incoming call is visible on a locked device.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.im_activity_av_chat);
        mCurrentState = WRTCManager.getInstance().getCurrentState();
        // Without a call in progress there is nothing to show, so the activity closes before
        // subscribing or building any views.
        if (mCurrentState == null) {
            finish();
            return;
        }
        // From here on WRTCManager delivers state callbacks to this activity until onDestroy
        // unbinds it.
        WRTCManager.getInstance().bindStateSubscriber(this);
        /* 标记视频通话从聊天界面发起 */
        WRTCManager.getInstance().setCallMediaChatWithHistory(true);
        // 注册网络状态监听
        NetStateManager.getInstance(this).registerNetworkStateChangeCB(this);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers the proximity listener that onPause removed; registerSensor itself decides
        // whether the current call needs it.
        registerSensor();
        mIsBackground = false;
        shouldSwitchToFloatingView = false;
        // Immersive sticky mode hides the status and navigation bars, and they stay hidden after a
        // swipe reveals them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        // Pairs with the pause in onPause, which is skipped when the call moves to the floating
        // window.
        WRTCManager.getInstance().resume();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Rebuilds the fragment for the latest status after a deferred switch or a return from
        // onStop. For example, a call connected while the screen was stopped lands in the
        // STATUS_CONNECTED branch here. Statuses other than inviting, invited or connected leave
        // the old fragment and just clear the flag.
        if (mShouldSwitchFragment) {
            State state = WRTCManager.getInstance().getCurrentState();
            if (state != null) {
                switch (state.status) {
                    case WRTCManager.STATUS_INVITING:
                    case WRTCManager.STATUS_INVITED:
                        switch (mCurrentState.currentCallType) {
                            case WRTCManager.CALL_TYPE_AUDIO:
                                switchFragment(FRAGMENT_AUDIO_INVITE);
                                break;
                            case WRTCManager.CALL_TYPE_VIDEO:
                                switchFragment(FRAGMENT_VIDEO_INVITE);
                                break;
                            case WRTCManager.CALL_TYPE_IP:
                                switchFragment(FRAGMENT_IP_CALL);
                                break;
                        }
                        break;
                    case WRTCManager.STATUS_CONNECTED:
                        switch (mCurrentState.currentCallType) {
                            case WRTCManager.CALL_TYPE_AUDIO:
                                switchFragment(FRAGMENT_AUDIO_CONNECTED);
                                break;
                            case WRTCManager.CALL_TYPE_VIDEO:
                                switchFragment(FRAGMENT_VIDEO_CONNECTED);
                                break;
                            case WRTCManager.CALL_TYPE_IP:
                                switchFragment(FRAGMENT_IP_CALL);
                                break;
                        }
                        break;
                }
            }
            mShouldSwitchFragment = false;
        }
    }

    /**
     * Order matters: initView reads mIsInvateVideoAva for the ring choice and mLocalXConnected for
     * the video layout, so both are set first.
     */
    private void init() {
        mIsInvateVideoAva = isAvaliable();
        initLocalPadding();
        mIsNetDisConnected = false;
        initSensor();
        initView();
        initTelState();
    }

    private void initLocalPadding() {
        // X offset, as a percent of screen width, that puts the 25-percent-wide local preview 5dp
        // from the right edge. For example, on a 1080px screen where 5dp is 15px: 75 - 15/1080*100
        // ≈ 73.61, and its right edge sits near 98.61 percent.
        mLocalXConnected = 75 - (float) ScreenUtils.dip2px(this, 5) / (float) ScreenUtils.getScreenWidth(this) * 100;
    }

    private void initTelState() {
        TelephonyManager telephonyManager = (TelephonyManager) AppEnv.mAppContext.getSystemService(TELEPHONY_SERVICE);
        mPhoneStateListener = new AVPhoneStateListener();
        // Listens for system phone call state during the call; the listener is removed with
        // LISTEN_NONE in onDestroy.
        telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private void initSensor() {
        PowerManager powerManager = (PowerManager) AppEnv.mAppContext.getSystemService(Context.POWER_SERVICE);
        // Proximity screen-off locks need LOLLIPOP and device support; otherwise all four sensor
        // fields stay null and registerSensor does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && powerManager.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
            mWakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "wakeLock");
            // With reference counting off, a single release undoes any number of acquires, so
            // repeated near events cannot leave the lock held.
            mWakeLock.setReferenceCounted(false);
            mSensorManager = (SensorManager) AppEnv.mAppContext.getSystemService(SENSOR_SERVICE);
            mProximitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            mSensorEventListener = new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent event) {
                    State state = WRTCManager.getInstance().getCurrentState();
                    // 非视频通话且已接通时，靠近传感器熄屏，远离时亮屏
                    if (event.values[0] >= mProximitySensor.getMaximumRange()) {
                        if (state != null && state.currentCallType != WRTCManager.CALL_TYPE_VIDEO) {
                            if (mWakeLock.isHeld() == true && state.status == WRTCManager.STATUS_CONNECTED) {
                                mWakeLock.release(); // 释放
                            }
                        }
                    } else {
                        if (state != null && state.currentCallType != WRTCManager.CALL_TYPE_VIDEO) {
                            if (!mWakeLock.isHeld() && state.status == WRTCManager.STATUS_CONNECTED) {
                                mWakeLock.acquire();
                            }
                        }
                    }
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                }
            };
        } else {
            mWakeLock = null;
            mSensorManager = null;
            mProximitySensor = null;
            mSensorEventListener = null;
        }
    }

    private void initView() {
        localRender = (SurfaceViewRenderer) findViewById(R.id.local_video_view);
        remoteRender = (SurfaceViewRenderer) findViewById(R.id.remote_video_view);
        localRenderLayout = (PercentFrameLayout) findViewById(R.id.local_video_layout);
        remoteRenderLayout = (PercentFrameLayout) findViewById(R.id.remote_video_layout);
        switch (mCurrentState.status) {
            case WRTCManager.STATUS_INVITING:
            case WRTCManager.STATUS_INVITED: {
                if (!mCurrentState.isInitiator) { // 被邀请方采用
                    mVibrator = (Vibrator) AppEnv.mAppContext.getSystemService(Context.VIBRATOR_SERVICE);
                    // Builds 20 alternating entries: an odd index is a 3000 ms wait and an even
                    // index is 1000 ms of vibration. Repeat index 10 makes the last five
                    // wait/vibrate pairs loop until cancel, a 4-second cycle.
                    long[] pattern = new long[20];
                    for (int i = 0; i < 10; i++) {
                        pattern[2 * i] = 3000; // OFF time
                        pattern[2 * i + 1] = 1000; // ON time
                    }
                    mVibrator.vibrate(pattern, 10);
                }

                mMediaPlayer = new MediaPlayer();
                // setDataSource
                AssetFileDescriptor localAssetFileDescriptor = null;
                try {
                    String jsonData = mCurrentState.callCommand.extend;
                    // If extend is null or not valid JSON, audioType stays empty and the normal
                    // ring is played.
                    String audioType = "";
                    // Only a non-empty extend is parsed. A parse failure is logged, and audioType
                    // stays empty so the normal ring plays.
                    if (!TextUtils.isEmpty(jsonData)) {
                        try {
                            JSONObject jb = new JSONObject(jsonData);
                            audioType = jb.optString("type");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The one-shot invite sound needs the "type" value to match and the app to be
                    // in the foreground with the screen on. Every other case gets the looping
                    // incoming ring.
                    if (!TextUtils.isEmpty(jsonData) && "zhimian".equals(audioType) && mIsInvateVideoAva) {
                        localAssetFileDescriptor = getResources().openRawResourceFd(R.raw.im_call_incoming_invite);
                        mMediaPlayer.setLooping(false);
                    } else {
                        localAssetFileDescriptor = getResources().openRawResourceFd(R.raw.im_call_incoming);
                        mMediaPlayer.setLooping(true);
                    }
                    // The asset descriptor can be closed once setDataSource has returned, which
                    // the finally block below does.
                    mMediaPlayer
                            .setDataSource(localAssetFileDescriptor.getFileDescriptor(),
                                    localAssetFileDescriptor.getStartOffset(), localAssetFileDescriptor.getLength());
                    // 铃声走铃声音频流
                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                    // The caller also hears the ring, at 30 percent volume; the callee gets full
                    // volume.
                    if (mCurrentState.isInitiator) {
                        mMediaPlayer.setVolume(0.3f, 0.3f);
                    }

                    mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            // Preparation is asynchronous, so the activity may already be
                            // finishing here; in that case neither audio focus nor playback
                            // starts.
                            if (!isFinishing()) {
                                // 请求音频焦点，暂停其他app的音乐
                                AudioManager mgr = (AudioManager) IMAVChatActivity.this.getSystemService(Context.AUDIO_SERVICE);
                                mgr.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                                mMediaPlayer.start();
                            }
                        }
                    });
                    // 异步准备，准备完成后开始播放
                    mMediaPlayer.prepareAsync();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (localAssetFileDescriptor != null) {
                            localAssetFileDescriptor.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Picks the inviting fragment by call type. For video, the inviting side starts
                // the WRTC renderers, while an invited side only rebinds the existing session to
                // this activity's views.
                switch (mCurrentState.currentCallType) {
                    case WRTCManager.CALL_TYPE_AUDIO:
                        switchFragment(FRAGMENT_AUDIO_INVITE);
                        WRTCManager.getInstance().initVideoEnable(false);
                        break;
                    case WRTCManager.CALL_TYPE_VIDEO:
                        if (mCurrentState.status == WRTCManager.STATUS_INVITING) {
                            WRTCManager.getInstance().start(localRender, remoteRender);
                        } else {
                            WRTCManager.getInstance().changeRender(localRender, remoteRender);
                        }
                        refreshVideoView();
                        switchFragment(FRAGMENT_VIDEO_INVITE);
                        localRender.setMirror(false);
                        remoteRender.setMirror(false);
                        break;
                    case WRTCManager.CALL_TYPE_IP:
                        switchFragment(FRAGMENT_IP_CALL);
                        WRTCManager.getInstance().initVideoEnable(false);
                        break;
                }
                // Only the caller asks for room info, which requests permissions first. IP calls
                // take a separate requestPid path instead.
                if (mCurrentState.status == WRTCManager.STATUS_INVITING) {
                    //如果是IP通话，去请求pid信息
                    if (mCurrentState.isInitiator) {
                        if (mCurrentState.currentCallType == WRTCManager.CALL_TYPE_IP) {
                            requestPid();
                        } else {
                            requestRoomInfo();
                        }
                    }
                }
            }
            break;
            case WRTCManager.STATUS_CONNECTED: {
                // Entered when the activity is created for a call that is already connected, for
                // example when returning from the floating window.
                switch (mCurrentState.currentCallType) {
                    case WRTCManager.CALL_TYPE_AUDIO:
                        switchFragment(FRAGMENT_AUDIO_CONNECTED);
                        break;
                    case WRTCManager.CALL_TYPE_VIDEO:
                        refreshVideoView();
                        switchFragment(FRAGMENT_VIDEO_CONNECTED);
                        // 统一设置为不镜像
                        WRTCManager.getInstance().changeRender(localRender, remoteRender);
                        // The static flag remembers a swap the user made earlier, so switchRender
                        // re-applies it to the new renderer views.
                        if (VideoConnectedFragment.isLocalRendererLarger) {
                            WRTCManager.getInstance().switchRender();
                            remoteRender.setMirror(false);
                            localRender.setMirror(false);
                        } else {
                            localRender.setMirror(false);
                            remoteRender.setMirror(false);
                        }
                        break;
                    case WRTCManager.CALL_TYPE_IP: {
                        // Stops any ring or vibration still running, since switchFragment stops
                        // them only for audio and video connected types.
                        if (mMediaPlayer != null) {
                            mMediaPlayer.stop();
                        }
                        if (mVibrator != null) {
                            mVibrator.cancel();
                        }
                        switchFragment(FRAGMENT_IP_CALL);
                    }
                    break;
                }
            }
            break;
        }
    }

    private boolean isAvaliable() {
        // True only when the app is not in the background and the screen-on preference, which
        // defaults to true, is set.
        return !PublicPreferencesUtils.isBackGround()
                && PrivatePreferencesUtils.getBoolean("IS_APP_SCREEN_ON", true);
    }

    private void requestRoomInfo() {
        // A video call on mobile data first asks the user to confirm. Cancelling ends the call,
        // and continuing asks for microphone and camera. Audio calls need only the microphone.
        if (mCurrentState.currentCallType == WRTCManager.CALL_TYPE_VIDEO) {
            if (WRTCNetworkUtil.NetworkConnectType.MOBILE == WRTCNetworkUtil.getNetworkConnectType()) {
                WubaDialog dialog = new WubaDialog.Builder(this)
                        .setTitle(R.string.tips).setMessage(R.string.mobile)
                        .setPositiveButton(R.string.video_continue, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                applyPermission(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA});
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                WRTCManager.getInstance().cancel();
                            }
                        })
                        .create();
                // The dialog cannot be dismissed without a choice, so the call is either continued
                // or cancelled.
                dialog.setCancelable(false);
                dialog.show();
            } else {
                applyPermission(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA});
            }
        } else {
            applyPermission(new String[]{Manifest.permission.RECORD_AUDIO});
        }
    }

    private void applyPermission(String[] permission) {
        // One result action is created lazily and reused for every request, so onDestroy can
        // unregister it. Granting proceeds to WRTCManager.requestRoomInfo, and any denial cancels
        // the call.
        if (mPermissionsResultAction == null) {
            mPermissionsResultAction = new PermissionsResultAction() {
                @Override
                public void onGranted() {
                    WRTCManager.getInstance().requestRoomInfo();
                }

                @Override
                public void onDenied(String permission) {
                    WRTCManager.getInstance().cancel();
                    ToastUtils.showToast(IMAVChatActivity.this, getString(R.string.toast_chat_no_permission));
                }
            };
        }
        PermissionsManager.getInstance()
                .requestPermissionsIfNecessaryForResult(IMAVChatActivity.this, permission, mPermissionsResultAction);
    }

    private void refreshVideoView() {
        // The remote view always fills the screen. The local view is a small top-right preview
        // when connected and full screen while inviting, with both views aspect-fit.
        remoteRenderLayout.setPosition(REMOTE_X, REMOTE_Y, REMOTE_WIDTH, REMOTE_HEIGHT);
        remoteRender.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        localRender.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        if (mCurrentState.status == WRTCManager.STATUS_CONNECTED) {
            localRenderLayout.setPosition(mLocalXConnected, LOCAL_Y_CONNECTED, LOCAL_WIDTH_CONNECTED, LOCAL_HEIGHT_CONNECTED);
        } else {
            localRenderLayout.setPosition(REMOTE_X, REMOTE_Y, REMOTE_WIDTH, REMOTE_HEIGHT);
        }
        localRender.requestLayout();
        remoteRender.requestLayout();
    }

    // 切换当前显示的fragment，界面不可见时延后到onPostResume切换
    private void switchFragment(int fragmentType) {
        // Ring and vibration stop as soon as a connected type is requested, even if the fragment
        // swap itself is deferred below.
        if (fragmentType == FRAGMENT_AUDIO_CONNECTED || fragmentType == FRAGMENT_VIDEO_CONNECTED) {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
            }
            if (mVibrator != null) {
                mVibrator.cancel();
            }
        }

        // Fragment transactions are not committed while the page is backgrounded or finishing; the
        // swap is replayed from onPostResume using the latest state.
        if (mIsBackground || isFinishing()) {
            mShouldSwitchFragment = true;
            return;
        }
        BaseAVFragment fragment = null;
        switch (fragmentType) {
            case FRAGMENT_AUDIO_INVITE:
                fragment = new AudioInviteFragment();
                break;
            case FRAGMENT_VIDEO_INVITE:
                fragment = new VideoInviteFragment();
                State state = WRTCManager.getInstance().getCurrentState();
                // Only the caller's video invite arms the transfer tip: when extend's rootcateid
                // belongs to the car trade line, a toast is shown after 6 seconds unless the video
                // connects first.
                if (state.callCommand != null && state.callCommand.isInitiator) {
                    String jsonData = state.callCommand.extend;
                    String rootCateId = getRootCateId(jsonData);
                    TradeLineManagerUtils tradeLineManagerUtils = new TradeLineManagerUtils(this);
                    boolean isCarTradeLine = tradeLineManagerUtils.isCarTradeLine(rootCateId);
                    if (isCarTradeLine) {
                        mTimeCountHandler.sendEmptyMessageDelayed(INVITE_SHOW_TRANSFER_TIP, 6 * 1000);
                    }
                }
                break;
            case FRAGMENT_AUDIO_CONNECTED:
                // Audio connected is the state in which the proximity sensor must run, and it also
                // clears the video hide timer and the render tap handlers.
                registerSensor();
                mTimeCountHandler.removeMessages(CONNECTED_HIDE_UI_TIME_COUNT);
                /* 音频接通后取消掉视频通话通话过程中视频流上点击动作 */
                remoteRender.setOnClickListener(null);
                localRender.setOnClickListener(null);
                fragment = new AudioConnectedFragment();
                break;
            case FRAGMENT_VIDEO_CONNECTED:
                // A connected video call drops the pending transfer tip and hides the control
                // fragment after 5 seconds of no interaction.
                mTimeCountHandler.removeMessages(INVITE_SHOW_TRANSFER_TIP);
                mTimeCountHandler.removeMessages(CONNECTED_HIDE_UI_TIME_COUNT);
                mTimeCountHandler.sendEmptyMessageDelayed(CONNECTED_HIDE_UI_TIME_COUNT, 5 * 1000);
                localRender.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Tapping the local view swaps the large and small renderers and flips the
                        // static flag that initView reads to restore the swap later.
                        VideoConnectedFragment.isLocalRendererLarger = !VideoConnectedFragment.isLocalRendererLarger;
                        WRTCManager.getInstance().switchRender();
                        State state = WRTCManager.getInstance().getCurrentState();
                        WRTCCallCommand callCommand = null;
                        if (state != null) {
                            if (VideoConnectedFragment.isLocalRendererLarger) {
                                remoteRender.setMirror(false);
                                localRender.setMirror(false);
                            } else {
                                localRender.setMirror(false);
                                remoteRender.setMirror(false);
                            }
                            callCommand = state.callCommand;
                        }
                        ActionLogs.actionLog("video", "changeangleclick",
                                callCommand != null ? callCommand.extend : "");
                    }
                });
                remoteRender.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the remote view toggles the controls. Hiding cancels the timer,
                        // and showing re-arms the 5-second auto-hide.
                        if (mCurrentFragment != null) {
                            FragmentManager fm = getSupportFragmentManager();
                            FragmentTransaction ft = fm.beginTransaction();
                            if (!mCurrentFragment.isHidden()) {
                                mTimeCountHandler.removeMessages(CONNECTED_HIDE_UI_TIME_COUNT);
                                ft.hide(mCurrentFragment);
                            } else {
                                mTimeCountHandler.removeMessages(CONNECTED_HIDE_UI_TIME_COUNT);
                                mTimeCountHandler.sendEmptyMessageDelayed(CONNECTED_HIDE_UI_TIME_COUNT, 5 * 1000);
                                ft.show(mCurrentFragment);
                            }
                            ft.commit();
                        }
                    }
                });
                // Lets the user drag the small local preview once the video call is connected.
                localRenderLayout.setDraggable(true);
                fragment = new VideoConnectedFragment();
                break;
        }
        // Any type without a case above leaves fragment null, and then the switch is only flagged
        // for onPostResume.
        if (fragment == null) {
            mShouldSwitchFragment = true;
            return;
        }
        final FragmentManager fm = getSupportFragmentManager();
        // The new fragment is added and the old one removed in one transaction, so the container
        // never shows both.
        FragmentTransaction ft = fm.beginTransaction();
        final Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        bundle.putBoolean("IS_VIDEO_AVA", mIsInvateVideoAva);
        ft.add(R.id.fragment_container, fragment);
        if (mCurrentFragment != null) {
            ft.remove(mCurrentFragment);
        }
        ft.commit();
        mCurrentFragment = fragment;
    }

    private void registerSensor() {
        // Registers the proximity listener only for connected audio calls, or for IP calls in any
        // status; it is a no-op when initSensor found no support.
        if (mCurrentState.currentCallType == WRTCManager.CALL_TYPE_AUDIO && mCurrentState.status == WRTCManager.STATUS_CONNECTED) {
            if (mSensorManager != null) {
                mSensorManager.registerListener(mSensorEventListener, mProximitySensor,
                        SensorManager.SENSOR_DELAY_NORMAL);
            }
        } else if (mCurrentState.currentCallType == WRTCManager.CALL_TYPE_IP) {
            if (mSensorManager != null) {
                mSensorManager.registerListener(mSensorEventListener, mProximitySensor,
                        SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    @Override
    public void onJoinedToRoom() {
        // Only the caller's session arms the no-answer timers: a hint at 20 s, its removal at 30 s
        // and a cancel at 60 s. Each handler re-checks that the call is still not connected when
        // it fires.
        if (mCurrentState != null && mCurrentState.isInitiator) { // 创建者发出的会话需要用到此回调
            mTimeCountHandler.sendEmptyMessageDelayed(INVITE_NO_RESPONSE_SHOW_MSG_TIME_COUNT, 20 * 1000);
            mTimeCountHandler.sendEmptyMessageDelayed(INVITE_NO_RESPONSE_MSG_DISAPPEAR_TIME_COUNT, 30 * 1000);
            mTimeCountHandler.sendEmptyMessageDelayed(INVITE_NO_RESPONSE_CANCEL_TIME_COUNT, 60 * 1000);
        }
    }

    @Override
    public void onAudioConnected() {
        // Each status callback below maps to a switchFragment call, which handles ring stopping
        // and deferral.
        switchFragment(FRAGMENT_AUDIO_CONNECTED);
    }

    @Override
    public void onAudioModeChanged(int mode) {
        if (mCurrentFragment != null) {
            mCurrentFragment.updateAudioMode(mode);
        }
    }

    @Override
    public void onVideoConnected() {
        refreshVideoView();
        switchFragment(FRAGMENT_VIDEO_CONNECTED);
    }

    @Override
    public void onVideoInvitingSwitchToAudioInvitingRemote() {
        switchFragment(FRAGMENT_AUDIO_INVITE);
        ToastUtils.showToast(this, R.string.toast_chat_to_audio_inviting);
    }

    @Override
    public void onVideoInvitingSwitchToAudioConnectedRemote() {
        switchFragment(FRAGMENT_AUDIO_CONNECTED);
        ToastUtils.showToast(this, R.string.toast_chat_to_audio_connected);
    }

    @Override
    public void onVideoInvitingSwitchToAudioInvitingLocal() {
        switchFragment(FRAGMENT_AUDIO_INVITE);
        ToastUtils.showToast(this, R.string.toast_chat_to_audio_inviting);
    }

    @Override
    public void onVideoConnectedSwitchToAudioConnectedLocal() {
        switchFragment(FRAGMENT_AUDIO_CONNECTED);
        ToastUtils.showToast(this, R.string.toast_chat_to_audio_connected);
    }

    @Override
    public void onVideoConnectedSwitchToAudioConnectedRemote() {
        switchFragment(FRAGMENT_AUDIO_CONNECTED);
        ToastUtils.showToast(this, R.string.toast_chat_to_audio_connected);
    }

    @Override
    public void onFinishedWithState(State state) {
        // Shows a toast matching why the call ended. isSelfAction picks between wording for a
        // local action and for the other side's action.
        switch (state.status) {
            case WRTCManager.STATUS_CANCEL:
                ToastUtils.showToast(this,
                        state.isSelfAction ? getString(R.string.toast_chat_cancel) :
                                getString(R.string.toast_chat_cancel_remote));
                break;
            case WRTCManager.STATUS_REFUSE:
                if (state.isSelfAction) {
                    ToastUtils.showToast(this, getString(R.string.toast_chat_cancel));
                } else {
                    ToastUtils.showToast(this, getString(R.string.toast_chat_refuse_remote));
                }
                break;
            case WRTCManager.STATUS_TIMEOUT:
                ToastUtils.showToast(this, getString(R.string.toast_chat_invite_time_out));
                break;
            case WRTCManager.STATUS_HANGUP:
                ToastUtils.showToast(this,
                        state.isSelfAction ? getString(R.string.toast_chat_cancel) :
                                getString(R.string.toast_chat_hang_up_remote));
                break;
            case WRTCManager.STATUS_BUSY:
                ToastUtils.showToast(this, getString(R.string.toast_other_busy));
                break;
            default:
                break;
        }
        // Resets the static preferences that persist across instances so the next call starts on
        // the earpiece with the normal layout.
        AudioConnectedFragment.sPreferAudioMode = WRTCManager.AUDIO_MODE_EARPIECE;
        VideoConnectedFragment.isLocalRendererLarger = false;
        AudioManager mgr = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        mgr.abandonAudioFocus(null);
        IMHandle.sendHangupBroadCast();
        finish();
    }

    @Override
    public void onCameraSwitch(boolean isFrontCamera) {

    }

    @Override
    public void onVideoBitrateChanged(long bitrate, long framerate) {
    }

    @Override
    public void onAudioBitrateChanged(long bitrate, long audioLevel) {
    }

    @Override
    public void onAudioLevelChanged(int lastAudioLevel, int currentAudioLevel) {
    }

    @Override
    public void onSwitchUI() {
        // On N_MR1 and later, without overlay permission, only the settings screen opens and the
        // call UI stays. Otherwise the floating window takes over and the flag keeps onPause from
        // pausing the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && !Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            FloatWindowManager.show();
            shouldSwitchToFloatingView = true;
            finish();
        }
    }

    @Override
    public void onChatTimeChanged(int seconds) {
        if (mCurrentFragment != null) {
            // Forwards the elapsed call time, formatted by StrUtils, to whichever fragment is
            // showing.
            mCurrentFragment.chatTimeCounting(StrUtils.secondsToChattime(seconds));
        }
    }

    @Override
    public void onError(String error) {
        AudioManager mgr = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        mgr.abandonAudioFocus(null);
        ToastUtils.showToast(this, error);
        finish();
    }

    @Override
    public void onNetworkStats(int stats) {
        // Only status 1 produces a toast; other values are ignored.
        switch (stats) {
            case 1:
                ToastUtils.showToast(this, R.string.network_state);
                break;
        }
    }

    @Override
    public void onCalleeNoPhoneNumber() {
        // The dialog is posted to the UI thread, so this callback may arrive on any thread.
        // Choosing audio converts the IP call and shows the audio invite screen.
        if (!isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    State state = WRTCManager.getInstance().getCurrentState();
                    if (state != null) {
                        WubaDialog dialog = new WubaDialog.Builder(IMAVChatActivity.this)
                                .setTitle(R.string.no_phone_number_title).setMessage(R.string.no_phone_number)
                                .setPositiveButton(R.string.to_audio, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        WRTCManager.getInstance().switchFromIPCall2AudioCall();
                                        switchFragment(FRAGMENT_AUDIO_INVITE);
                                    }
                                })
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                    }
                                })
                                .create();
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                }
            });
        }
    }

    @Override
    public void onIPCallRingtone() {
        IMLogs.log("onIPCallRingtone");
        // Once the IP call's own ringtone starts, the local ring and vibration stop.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
        if (mVibrator != null) {
            mVibrator.cancel();
        }
    }

    @Override
    public void onRequestedRoomInfo(String ip, WRTCCallCommand callCommand) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Forwards results to PermissionsManager so that the action registered in applyPermission
        // is called.
        PermissionsManager.getInstance().notifyPermissionsChange(this, permissions, grantResults);
    }

    /**
     * Back press is ignored; this screen closes through finish calls in the call callbacks or
     * through the floating window switch.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the callee's side a volume key silences the ring. The event still goes to super, so
        // the volume also changes.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                if (!mCurrentState.isInitiator) {
                    mMediaPlayer.stop();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsBackground = true;
        // The wake lock and sensor listener are released whenever the page leaves the foreground,
        // and onResume registers them again.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }

        if (mSensorManager != null) {
            mSensorManager.unregisterListener(mSensorEventListener);
        }
        if (!shouldSwitchToFloatingView) {
            WRTCManager.getInstance().pause();
        }
    }

    /**
     * 页面不可见时通知当前fragment，回到前台后重新切换fragment
     */
    @Override
    protected void onStop() {
        // Marks a fragment rebuild for onPostResume and lets the current fragment react to the
        // page stopping.
        super.onStop();
        mIsBackground = true;
        if (mCurrentFragment != null) {
            mCurrentFragment.onPageStop();
        }
        mShouldSwitchFragment = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes every registration made in onCreate and init, then stops media and releases both
        // renderers and clears their references.
        WRTCManager.getInstance().unbindStateSubscriber(this);
        // 取消网络状态监听
        NetStateManager.getInstance(this).unRegisterNetworkStateChangeCB(this);
        PermissionsManager.getInstance().unregisterRequestAction(mPermissionsResultAction);
        if (mPhoneStateListener != null) {
            TelephonyManager telephonyManager = (TelephonyManager) AppEnv.mAppContext.getSystemService(TELEPHONY_SERVICE);
            telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            mPhoneStateListener = null;
        }
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(mSensorEventListener);
        }

        if (mVibrator != null) {
            mVibrator.cancel();
        }

        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }

        if (localRender != null) {
            localRender.release();
            localRender = null;

        }
        if (remoteRender != null) {
            remoteRender.release();
            remoteRender = null;
        }
    }

    /**
     * 网络断开时提示并结束通话
     *
     * @param isAvail
     */
    protected void onNetworkStatus(boolean isAvail) {
        // mIsNetDisConnected latches the first loss, so repeated unavailable events end the call
        // and toast only once; init resets it.
        if (!isAvail && !mIsNetDisConnected) {
            mIsNetDisConnected = true;
            // 网络断开直接弹出消息并且直接退出
            ToastUtils.showToast(this, R.string.no_network);
            WRTCManager.getInstance().finishCall();
        }
    }

    // 判断当前网络状态状态信息
    @Override
    public void onNetworkStateChange(NetStateManager.NetInfo netInfo) {
        // A null network info is ignored rather than treated as a disconnect.
        if (netInfo == null) return;
        //网络状态发送变化
        onNetworkStatus(netInfo.isAvaiable);
    }

    /**
     * 通话过程中的定时消息处理
     */
    private static class TimeCountHandler extends WubaHandler {
        private WeakReference<IMAVChatActivity> activityWeakReference;

        TimeCountHandler(IMAVChatActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public boolean isFinished() {
            // Reports finishing only while the activity is still reachable; once it has been
            // collected this returns false.
            if (activityWeakReference != null && activityWeakReference.get() != null) {
                return activityWeakReference.get().isFinishing();
            }
            return false;
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            IMAVChatActivity activity = activityWeakReference.get();
            // Drops every message once the activity is gone or finishing, so late timers cannot
            // touch a closed screen.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            State state = WRTCManager.getInstance().getCurrentState();
            // The no-answer hint, its removal and the cancel act only while the call is still
            // unconnected when the timer fires.
            if (msg.what == INVITE_NO_RESPONSE_SHOW_MSG_TIME_COUNT) {
                if (activity.mCurrentFragment != null && state != null && state.status != WRTCManager.STATUS_CONNECTED) {
                    activity.mCurrentFragment.setConnectionStatus(activity.getString(R.string.video_inviting_no_response));
                }
            } else if (msg.what == INVITE_NO_RESPONSE_MSG_DISAPPEAR_TIME_COUNT) {
                if (activity.mCurrentFragment != null && state != null && state.status != WRTCManager.STATUS_CONNECTED) {
                    activity.mCurrentFragment.setConnectionStatus("");
                }
            } else if (msg.what == CONNECTED_HIDE_UI_TIME_COUNT) {
                // The auto-hide is skipped while backgrounded or when the controls are already
                // hidden.
                if (!activity.mIsBackground && activity.mCurrentFragment != null && !activity.mCurrentFragment
                        .isHidden()) {
                    FragmentManager fm = activity.getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.hide(activity.mCurrentFragment);
                    ft.commit();
                }
            } else if (msg.what == INVITE_NO_RESPONSE_CANCEL_TIME_COUNT) {
                if (state != null && state.status != WRTCManager.STATUS_CONNECTED) {
                    WRTCManager.getInstance().cancel();
                }
            } else if (msg.what == IP_CONNECTING) {
                if (activity.mCurrentFragment != null && state != null) {
                }
            } else if (msg.what == INVITE_IP_CALL_WARN_DISAPPEAR) {

            } else if (msg.what == INVITE_MIXED_AUDIO_CALL_SWITCH) {

            } else if (msg.what == INVITE_SHOW_TRANSFER_TIP) {
                ToastUtils.showToast(activity, R.string.tip_other_is_offline_please_wait);
                ActionLogs.actionLog("video", "zhuanjietips");
            }
            super.handleMessage(msg);
        }
    }

    /**
     * 通话界面不展示新消息通知
     *
     * @param message
     * @return
     */
    @Override
    public boolean isNewMessageNotificationEnable(Message message) {
        // Returning false suppresses new-message notifications while this screen is open.
        return false;
    }

    /**
     * 从扩展信息中解析rootcateid
     *
     * @param extend
     * @return
     */
    private String getRootCateId(String extend) {
        // extend is a JSON object whose "invitation" field holds a second JSON document as a
        // string. It is parsed twice to reach rootcateid. A parse failure returns null, and a
        // missing invitation gives an empty string, which fails to parse.
        try {
            JSONObject jsonObject = new JSONObject(extend);
            String invitation = jsonObject.optString("invitation");
            JSONObject jsonObject1 = new JSONObject(invitation);
            return jsonObject1.optString("rootcateid");
        } catch (JSONException e) {
            LOGGER.d("extend", "parse exception");
        }
        return null;
    }

    @Override
    public AssetManager getAssets() {
        // Loads dynamic-feature split resources into this activity each time assets or resources
        // are read, so split-module layouts and raw sounds resolve.
        SplitInstallHelper.loadResources(IMAVChatActivity.this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(IMAVChatActivity.this, super.getResources());
        return super.getResources();
    }

    private void requestPid() {

    }

    @Override
    public void finish() {
        // Every close path stops the ring and vibration here, including those started from
        // callbacks, before the activity finishes.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
        if (mVibrator != null) {
            mVibrator.cancel();
        }
        super.finish();
    }
}
