/*
 * Runs the data-initialization step of app launch and reports progress through
 * StepLifeCycleCallback. start first sends a city-change data request for qualifying new users,
 * then clears exit data, migrates persistent data, applies the debug pre-launch mode and clears
 * saved update info. If ApplicationUtils.isSOFail() reports true, it shows a blocking dialog and
 * stops. Otherwise it waits for the declaration check; only on accept does afterDeclaration
 * register push, start logging and call init. init runs InitRunnable on a new thread; on
 * completion it calls onNext on the stored callback, and on error it shows an exit dialog on the
 * UI thread.
 */
package com.norsafen.launch.step;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.networkbench.agent.impl.NBSAppAgent;
import com.tencent.bugly.crashreport.CrashReport;
import com.dortefen.ManageInitAndExit;
import com.dortefen.actionlog.OpenClientService;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.launch.exception.SoErrorException;
import com.dortefen.activity.launch.redirect.BusinessRedirectManager;
import com.dortefen.activity.launch.step.ILaunchAction;
import com.dortefen.application.DeviceIdSdkHelper;
import com.dortefen.application.VendorController;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.crash.CatchUICrashManager;
import com.dortefen.commons.deviceinfo.DeviceInfoUtils;
import com.dortefen.commons.file.FileUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.log.LogUtil;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.commons.network.PreLaunchFactory;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.commons.utils.AppVersionUtil;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.declaration.DeclareStrategy;
import com.dortefen.fragment.ApkUpdateInfoUtils;
import com.dortefen.homepage.data.HomePageDataManager;
import com.dortefen.homepage.utils.FeedShowTest;
import com.dortefen.htmlcache.CacheFileUtils;
import com.dortefen.push.PushHelper;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.share.minipro.WhiteRequestService;
import com.dortefen.trade.api.transfer.abtest.ABRequestService;
import com.dortefen.update.InitRunnable;
import com.dortefen.update.Migration;
import com.dortefen.utils.ApplicationUtils;
import com.dortefen.utils.PrivatePreferencesUtils;
import com.dortefen.utils.ProcessUtil;
import com.dortefen.utils.WubaPersistentUtils;
import com.dortefen.views.WubaDialog;
import com.norsafen.launch.EscMajiaLaunchActivity;

import java.io.File;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class LaunchInitStep implements ILaunchAction {
    private static final String TAG = "LaunchInitStep";
    private static final String KEY_TAG = LogUtil.makeKeyLogTag(com.dortefen.activity.launch.step.LaunchInitStep.class);
    /**
     * Set only when the constructor receives an EscMajiaLaunchActivity. The methods below use it
     * as their context, as the source of the launch intent and as the activity to finish.
     */
    private EscMajiaLaunchActivity mLaunchActivity;
    private int mLaunchType;
    private Uri mLaunchUri;
    private boolean mIsInited = false;
    /**
     * Saved in start and used only when InitRunnable completes; no other path here calls it.
     */
    private StepLifeCycleCallback mStepCallback;

    public LaunchInitStep(Context launchActivity, int launchType, Uri launchUri) {
        if (launchActivity instanceof EscMajiaLaunchActivity) {
            mLaunchActivity = (EscMajiaLaunchActivity) launchActivity;
        }
        mLaunchType = launchType;
        mLaunchUri = launchUri;
    }

    @Override
    public void start(Context context, StepLifeCycleCallback stepLifeCycleCallback) {
        mStepCallback = stepLifeCycleCallback;
        // Only a new user's first launch sends the early request: launch type 1 always, and launch
        // type 2 only when the launch URI's adsource query parameter equals "advertising".
        if (isNewUserFirstLaunch(mLaunchActivity)) {
            if (mLaunchType == 1) {
                BusinessRedirectManager.INSTANCE.requestDataWithChangeCity(context, true);
            } else if (mLaunchType == 2) {
                String adSource = mLaunchUri.getQueryParameter("adsource");
                if ("advertising".equals(adSource)) {
                    BusinessRedirectManager.INSTANCE.requestDataWithChangeCity(context, true);
                }
            }
        }
        ManageInitAndExit.getInstance().clearExitData(context);
        copySharedPersisitent();
        settingPreLaunchMode();
        // A failure while clearing the update info is logged and does not stop the launch.
        try {
            ApkUpdateInfoUtils.clearSharePersistent(context);
        } catch (Exception e) {
            LOGGER.e(TAG, "LaunchFragment clearSharePersistent err:", e);
        }
        // In this case the step returns without calling the callback or the declaration check.
        if (ApplicationUtils.isSOFail()) {
            dailogForSOFail();
            CatchUICrashManager.getInstance().sendToBugly(new SoErrorException("soerror，so dialog show!"));
            return;
        }
        ActionLogUtils.writeActionLogNC(mLaunchActivity, "main", "connect");
        ActionLogUtils.writeActionLogNC(mLaunchActivity, "main", "loadimg", PublicPreferencesUtils.getLoadPicVer());
        // The flow continues only in onAccept; cancel closes the launch activity.
        VendorController.checkDeclaration(context, new DeclareStrategy.IDeclarationResult() {
            @Override
            public void onCancel() {
                LOGGER.d(TAG, "onCancel****");
                mLaunchActivity.finish();
            }

            @Override
            public void onAccept() {
                afterDeclaration();
                initNBSUserIdAgain();
            }
        });
    }

    /**
     * Reads the IMEI after the declaration was accepted and sets it as the monitoring agent's user
     * identifier; an empty value is only logged.
     */
    private void initNBSUserIdAgain() {
        String deviceId = DeviceInfoUtils.getImei(mLaunchActivity.getApplicationContext());
        if (StringUtils.isEmptyNull(deviceId)) {
            LOGGER.e("NBSAgent", "异常:获取到的IMEI为空!");
        } else {
            LOGGER.e("NBSAgent", "再次设置听云id IMEI:" + deviceId);
            NBSAppAgent.setUserIdentifier(deviceId);
        }
    }

    private void init() {
        LOGGER.d(TAG, "init");

        // This guard makes the data setup and the background InitRunnable run only once per step
        // instance, even if init is reached again.
        if (!mIsInited) {
            mIsInited = true;
            // 初始化数据，这段代码必须执行
            initUserData();
            FeedShowTest.getInstance().launchInit();
            HomePageDataManager.preloadHomePageData(mLaunchActivity);

            // err does nothing when the activity is gone or finishing. Otherwise runOnUiThread
            // shows the dialog on the UI thread, whichever thread reports the error.
            InitRunnable initRunnable = new InitRunnable(mLaunchActivity, new InitRunnable.InitListener() {
                @Override
                public void complete() {
                    if (mStepCallback != null) {
                        mStepCallback.onNext();
                    }
                }

                @Override
                public void err(String msg) {
                    if (mLaunchActivity == null || mLaunchActivity.isFinishing()) {
                        return;
                    }
                    mLaunchActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showInitFailDialog();

                        }
                    });
                }
            });
            // Initialization runs on its own thread. The ABRequestService and WhiteRequestService
            // calls start right after it, without waiting for it to finish.
            new Thread(initRunnable).start();
            ABRequestService.requestCache(mLaunchActivity);
            ABRequestService.requestNetData(mLaunchActivity);
            WhiteRequestService.requestData(mLaunchActivity);
        }

    }

    /**
     * Returns true only when has_used_app is unset or false and versionIsUpdate returns false.
     * Example: has_used_app false with versionIsUpdate true gives false; both false gives true.
     */
    public static boolean isNewUserFirstLaunch(Context context) {
        // 是否使用过应用
        boolean has_used_app = PrivatePreferencesUtils.getBoolean(context.getApplicationContext(), "has_used_app", false);
        if (has_used_app) {
            return false;
        }
        // 是否是改之前版本过应用
        boolean isUpdate = WubaPersistentUtils.versionIsUpdate(context);
        // 是不是首次启动应用 不是拷贝应用
        if (isUpdate) {
            return false;
        }
        return true;
    }

    private void copySharedPersisitent() {
        LOGGER.d(TAG, "LaunchActivity-------------->copySharedPersisitent");
        Migration.setUp(mLaunchActivity);

    }

    private void settingPreLaunchMode() {
        // Only debug builds read the stored state, keyed by PreLaunchFactory's simple name. A
        // value matching none of the three constants leaves the pre-launch mode unchanged.
        if (WubaSettingCommon.DEBUG) {
            int prelaunchState = PrivatePreferencesUtils.getInt(mLaunchActivity, PreLaunchFactory.class.getSimpleName());
            switch (prelaunchState) {
                case PreLaunchFactory.STATE_MAIN:
                    PreLaunchFactory.setMainPreState();
                    break;
                case PreLaunchFactory.STATE_OTHER:
                    PreLaunchFactory.setOtherPpreState();
                    break;
                case PreLaunchFactory.STATE_SANDBOX:
                    PreLaunchFactory.setSandboxPreState();
                    break;
            }
        }
    }

    private void initUserData() {
        // Cache clearing goes ahead only when versionIsChanage returns 1 and an old version name
        // exists; any other value, or an empty name, returns at once.
        int versionstate = WubaPersistentUtils.versionIsChanage(mLaunchActivity);
        if (versionstate != 1) {
            return;
        }
        // 之前版本的缓存数据全部清除掉
        String preVersion = WubaPersistentUtils.getOldVersionName(mLaunchActivity);
        if (TextUtils.isEmpty(preVersion))
            return;
        try {
            // The cache is cleared when isNewerVersion answers true for the old version name
            // against "4.9.0". A VersionException is logged, and the cache is left in place.
            if (AppVersionUtil.isNewerVersion(preVersion, "4.9.0")) {
                CacheFileUtils.clearAllCacheInfo(mLaunchActivity.getContentResolver(), false);
            }
        } catch (AppVersionUtil.VersionException e) {
            LOGGER.e(TAG, "", e);
        }
    }

    private void dailogForSOFail() {
        WubaDialog.Builder builder = new WubaDialog.Builder(mLaunchActivity);
        // The back listener only returns true, and touches outside the dialog are disabled below.
        // The positive button dismisses the dialog and kills this process.
        builder.setTitle("提示")
                .setMessage("系统出了点小问题，请重新启动应用")
                .setOnBackListener(new WubaDialog.OnBackListener() {
                    @Override
                    public boolean onBack() {
                        return true;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void afterDeclaration() {
        LOGGER.d(TAG, "afterDeclaration() process:" + ProcessUtil.getProcessName() + "  thread:" + Thread.currentThread().getName());
        // Push registration runs on the main thread: directly when already there, otherwise by
        // emitting the activity through Rx onto the main-thread scheduler.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            PushHelper.getInstance().register(mLaunchActivity);
        } else {
            Observable.just(mLaunchActivity)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxWubaSubsriber<Context>() {
                        @Override
                        public void onNext(Context context) {
                            PushHelper.getInstance().register(context);
                        }
                    });
        }
        CrashReport.setUserId(DeviceInfoUtils.getImei(mLaunchActivity));

        //初始化记录日志的alarm
        LOGGER.i(KEY_TAG, "LogSendCounting", "App启动时要启动正常的2分钟发送日志的alarm");
        ActionLogUtils.startActionLogObserv(mLaunchActivity, 25);

        Intent intent = mLaunchActivity.getIntent();
        // Shortcut launches are logged, the weather shortcut with a fixed label and any other with
        // its list_name extra. getExtras is non-null there, because getBooleanExtra has just
        // returned true.
        boolean shortcut_intent = intent.getBooleanExtra("shortcut_intent", false);
        if (shortcut_intent) {
            if (intent.getBooleanExtra("weather_shortcut_intent", false)) {
                ActionLogUtils.writeActionLogNC(mLaunchActivity, "start", "desktopicon", "weather");
            } else {

                String list_name = intent.getExtras().getString("list_name");
                ActionLogUtils.writeActionLogNC(mLaunchActivity, "start", "desktopicon", list_name);
            }
        }
        hintUserDisk();
        OpenClientService.startSendInfo(mLaunchActivity);
        if (NetUtils.isConnect(mLaunchActivity)) {
            LOGGER.d(TAG, "isConnect");
        }
        DeviceIdSdkHelper.getInstance().init(mLaunchActivity.getApplication(), "launch");
        // init comes last, after push registration, logging and device-id setup have been started.
        init();
    }

    // 没有外部存储且内部空间不足时提示用户
    private void hintUserDisk() {
        // Nothing is shown when external storage is mounted. Otherwise a toast appears when
        // FileUtils.getCapability reports at most 500 for the files directory. Any exception is
        // logged so the launch continues.
        try {
            String sdcard = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(sdcard)) {
                return;
            }
            File dir = mLaunchActivity.getFilesDir();
            long fileSize = FileUtils.getCapability(dir);
            if (fileSize <= 500) {
                String MSG = "没有闪存或SD卡，可能看不到图片";
                ShadowToast.show(Toast.makeText(mLaunchActivity, MSG, Toast.LENGTH_LONG));
            }
        } catch (Exception err) {
            LOGGER.e(TAG, err.getMessage(), err);
        }
    }

    private void uploadGatherInfo() {
        // Stores hasGather as true on the first call; later calls find it already set and write
        // nothing.
        boolean hasGather = PrivatePreferencesUtils.getBoolean(mLaunchActivity, "hasGather", false);
        if (!hasGather) {
            PrivatePreferencesUtils.saveBoolean(mLaunchActivity, "hasGather", true);
        }
    }

    private void showInitFailDialog() {
        // Checked again here because the dialog is posted, and the activity may have started
        // finishing since the error was reported.
        if (mLaunchActivity == null || mLaunchActivity.isFinishing()) {
            return;
        }
        final WubaDialog.Builder builder = new WubaDialog.Builder(mLaunchActivity);
        builder.setTitle("提示")
                .setMessage("内存不足，请尝试清理储存空间后重新启动!")
                .setOnBackListener(new WubaDialog.OnBackListener() {
                    @Override
                    public boolean onBack() {
                        // Back and the button both finish the launch activity, so either way an
                        // init failure ends the launch.
                        mLaunchActivity.finish();
                        return true;
                    }
                })
                .setPositiveButton("退出程序", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mLaunchActivity.finish();
                    }
                });
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public String getDescription() {
        // The label this step reports as its description.
        return "数据初始化";
    }
}
