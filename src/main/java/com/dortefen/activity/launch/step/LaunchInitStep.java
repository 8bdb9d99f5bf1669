/*
 * Runs the "data initialization" launch step: it prepares first-launch city data, clears exit
 * data, migrates shared preferences, applies a debug pre-launch mode and clears cached update
 * info, and stops with a restart dialog if native libraries failed to load. Otherwise it writes
 * launch action logs and waits on the declaration check, where cancel finishes the activity and
 * accept leads to afterDeclaration. That path registers push, sets crash and agent user ids,
 * records shortcut launches, warns about storage and then calls init. init starts an InitRunnable
 * on a new thread, and the step advances through the stored callback only when that runnable
 * reports complete.
 */
package com.dortefen.activity.launch.step;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.networkbench.agent.impl.NBSAppAgent;
import com.tencent.bugly.crashreport.CrashReport;
import com.dortefen.ManageInitAndExit;
import com.dortefen.actionlog.OpenClientService;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.launch.LaunchActivity;
import com.dortefen.activity.launch.exception.SoErrorException;
import com.dortefen.activity.launch.redirect.BusinessRedirectManager;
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

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class LaunchInitStep implements ILaunchAction {

    private static final String TAG = "LaunchInitStep";

    /**
     * Used only for the key log written when the log-send alarm is started in afterDeclaration.
     */
    private static final String KEY_TAG = LogUtil.makeKeyLogTag(LaunchInitStep.class);

    /**
     * Saved in start and read later by InitRunnable's complete listener; if it is null, completion
     * is dropped and the launch does not advance.
     */
    private ILaunchAction.StepLifeCycleCallback mStepCallback;

    /**
     * Stays null when the constructor gets any other Context, yet most methods dereference it
     * unchecked, so the step expects to be built with the LaunchActivity itself.
     */
    private LaunchActivity mLaunchActivity;

    /**
     * Only the values 1 and 2 are checked, and only on a new user's first launch.
     */
    private int mLaunchType;

    /**
     * Read only when mLaunchType is 2, so it must be non-null for that launch type.
     */
    private Uri mLaunchUri;

    /**
     * Guards init so its loaders and background thread start at most once for this step instance.
     */
    private boolean mIsInited = false;

    public LaunchInitStep(Context context, int launchType, Uri launchUri) {
        if (context instanceof LaunchActivity) {
            this.mLaunchActivity = (LaunchActivity) context;
        }
        mLaunchType = launchType;
        mLaunchUri = launchUri;
    }
    @Override
    public String getDescription() {
        return "数据初始化";
    }

    @Override
    public void start(Context context, StepLifeCycleCallback callback) {
        mStepCallback = callback;
        // For a new user, type 1 always requests city-change data, while type 2 does so only when
        // the launch Uri carries adsource=advertising; a missing parameter gives null, which fails
        // the equals check.
        if (isNewUserFirstLaunch(mLaunchActivity)) {
            if (mLaunchType == 1) {
                BusinessRedirectManager.INSTANCE.requestDataWithChangeCity(context, true);
            } else if (mLaunchType == 2) {  //关注是否为贴片广告进入，如果是，需要将城市信息下发
                String ads = mLaunchUri.getQueryParameter("adsource");
                if ("advertising".equals(ads)) {
                    BusinessRedirectManager.INSTANCE.requestDataWithChangeCity(context, true);
                }
            }
        }

        ManageInitAndExit.getInstance().clearExitData(context);

        copySharedPersisitent();
        //DEBUG环境下根据偏好设置中的状态，进行其他环境的预安装
        settingPreLaunchMode();
        //清除缓存的信息
        try {
            ApkUpdateInfoUtils.clearSharePersistent(context);
        } catch (Exception e) {
            LOGGER.e(TAG, "LaunchFragment clearSharePersistent err:", e);
        }

        // 判断so是否失败
        if (ApplicationUtils.isSOFail()) {
            // 提醒用户重新启动app
            dailogForSOFail();
            // The return leaves the step without calling the callback, so the launch stays on the
            // dialog until the user confirms and the process is killed.
            CatchUICrashManager.getInstance().sendToBugly(new SoErrorException("soerror，so dialog show!"));
            return;
        }

        // These logs are written before the declaration check, so they are recorded even if the
        // user later cancels.
        ActionLogUtils.writeActionLogNC(mLaunchActivity, "main", "connect");
        ActionLogUtils.writeActionLogNC(mLaunchActivity, "main", "loadimg", PublicPreferencesUtils.getLoadPicVer());

        // The step only moves on through onAccept; onCancel finishes the activity and never calls
        // the step callback.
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
     * 再次设置听云的用户id
     */
    private void initNBSUserIdAgain() {
        String mIMEIid = DeviceInfoUtils.getImei(mLaunchActivity.getApplicationContext());
        // An empty or null IMEI leaves the agent's user identifier unchanged and only logs an
        // error.
        if (StringUtils.isEmptyNull(mIMEIid)) {
            LOGGER.e("NBSAgent", "异常:获取到的IMEI为空!");
            return;
        }

        LOGGER.e("NBSAgent", "再次设置听云id IMEI:" + mIMEIid);
        NBSAppAgent.setUserIdentifier(mIMEIid);
    }


    private void init() {
        LOGGER.d(TAG, "init");
        if (!mIsInited) {
            mIsInited = true;
            initUserData();

            FeedShowTest.getInstance().launchInit();
            HomePageDataManager.preloadHomePageData(mLaunchActivity);
            // complete forwards straight to onNext on whichever thread InitRunnable calls it from,
            // whereas err hops to the UI thread before showing a dialog.
            InitRunnable instance = new InitRunnable(mLaunchActivity, new InitRunnable.InitListener() {
                @Override
                public void complete() {
                    if (mStepCallback != null) {
                        mStepCallback.onNext();
                    }
                }

                @Override
                public void err(String msg) {
                    // err can arrive after the activity has gone away, so the dialog is skipped;
                    // showInitFailDialog checks again because the activity may finish between
                    // posting and running.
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
            new Thread(instance).start();

            // The AB and white-list requests start right after the thread is launched and do not
            // wait for InitRunnable to finish.
            ABRequestService.requestCache(mLaunchActivity);
            ABRequestService.requestNetData(mLaunchActivity);
            WhiteRequestService.requestData(mLaunchActivity);

        }
    }

    /**
     * 判断是否为第一次启动
     *
     * @param context 上下文
     * @return boolean 是否为第一次启动
     */
    public static boolean isNewUserFirstLaunch(Context context) {
        // True only when has_used_app is unset or false and versionIsUpdate is false; for example,
        // an upgrading user with the flag unset gets false and skips the first-launch city
        // request.
        return !PrivatePreferencesUtils.getBoolean(context.getApplicationContext(), "has_used_app", false) && !WubaPersistentUtils.versionIsUpdate(context);
    }

    /**
     * 将共享内存SP迁移的地方
     */
    private void copySharedPersisitent() {
        LOGGER.d(TAG, "LaunchActivity-------------->copySharedPersisitent");
        Migration.setUp(mLaunchActivity);
    }


    /**
     * DEBUG环境下根据偏好设置中的状态，进行其他环境的预安装
     */
    private void settingPreLaunchMode() {
        if (WubaSettingCommon.DEBUG) {
            // Runs only in DEBUG builds; the preference key is the simple class name, and values
            // 1, 2 and 3 pick the main, other or sandbox pre-launch state, while any other stored
            // value leaves the state unchanged.
            switch (PrivatePreferencesUtils.getInt(mLaunchActivity, PreLaunchFactory.class.getSimpleName())) {
                case 1:
                    PreLaunchFactory.setMainPreState();
                    break;
                case 2:
                    PreLaunchFactory.setOtherPpreState();
                    break;
                case 3:
                    PreLaunchFactory.setSandboxPreState();
                    break;
            }
        }
    }

    private void initUserData() {
        // 版本发生变化时检查是否需要清理缓存
        final int result = WubaPersistentUtils.versionIsChanage(mLaunchActivity);
        // Only a result of 1 goes on to the cache check; any other value returns without touching
        // the cache.
        if (result != 1) {
            return;
        }

        final String oldlVersionName = WubaPersistentUtils.getOldVersionName(mLaunchActivity);

        // Without an old version name there is nothing to compare against "4.9.0", so cleanup is
        // skipped.
        if (TextUtils.isEmpty(oldlVersionName)) {
            return;
        }

        try {
            // 按旧版本号判断是否清理全部缓存信息
            if (AppVersionUtil.isNewerVersion(oldlVersionName, "4.9.0")) {
                CacheFileUtils.clearAllCacheInfo(mLaunchActivity.getContentResolver(), false);
            }
        } catch (AppVersionUtil.VersionException e) {
            LOGGER.e(TAG, "", e);
        }
    }

    private void dailogForSOFail() {
        WubaDialog.Builder builder = new WubaDialog.Builder(mLaunchActivity);
        // Returning true from onBack consumes the back key, so with outside touches also disabled
        // the confirm button is the only way out.
        builder.setTitle("提示").setMessage("系统出了点小问题，请重新启动应用").setOnBackListener(new WubaDialog.OnBackListener() {
            @Override
            public boolean onBack() {
                return true;
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Killing the app's own process ends the app, so the user has to start it again as
                // the message asks.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });

        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void afterDeclaration() {
        LOGGER.d(TAG, "afterDeclaration() process:" + ProcessUtil.getProcessName() + "  thread:" + Thread.currentThread().getName());
        // Push registration is done on the main thread, either directly or by passing the activity
        // through an Rx observable observed on the main scheduler.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            PushHelper.getInstance().register(mLaunchActivity);
        } else {
            Observable.just(mLaunchActivity).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxWubaSubsriber<Context>() {
                @Override
                public void onNext(Context context) {
                    PushHelper.getInstance().register(context);
                }
            });
        }

        //设置用户 ID
        CrashReport.setUserId(DeviceInfoUtils.getImei(mLaunchActivity));

        //到点启动发送日志的定时alarm
        LOGGER.i(KEY_TAG, "LogSendCounting", "App启动时要启动正常的2分钟发送日志的alarm");
        ActionLogUtils.startActionLogObserv(mLaunchActivity, 25);

        // 启动类型统计：桌面快捷方式
        Intent launchActivityIntent = mLaunchActivity.getIntent();
        // Weather shortcuts are logged as "weather", and other shortcuts are logged with their
        // list_name extra; getExtras is non-null here because shortcut_intent was read as true.
        boolean isFromShortcut = launchActivityIntent.getBooleanExtra("shortcut_intent", false);
        if (isFromShortcut) {
            boolean isShortcutIntent = launchActivityIntent.getBooleanExtra("weather_shortcut_intent", false);
            if (isShortcutIntent) {
                ActionLogUtils.writeActionLogNC(mLaunchActivity, "start", "desktopicon", "weather");// desktopicon 天气
            } else {
                Bundle bundle = launchActivityIntent.getExtras();
                String listName = bundle.getString("list_name");
                ActionLogUtils.writeActionLogNC(mLaunchActivity, "start", "desktopicon", listName);
            }
        }

        hintUserDisk();

        // upload info
        OpenClientService.startSendInfo(mLaunchActivity);
        // Connectivity is only logged here; the steps that follow run whether or not the device is
        // connected.
        if (NetUtils.isConnect(mLaunchActivity)) {
            LOGGER.d(TAG, "isConnect");
        }
        DeviceIdSdkHelper.getInstance().init(mLaunchActivity.getApplication(), "launch");
        // init runs last, after push, logging, client info and device-id setup have been started.
        init();

    }

    private void hintUserDisk() {
        try {
            String extro = Environment.getExternalStorageState();
            // The internal capacity is only checked when external storage is not mounted; if
            // getCapability returns 500 or less, a long toast is shown, and any exception is
            // logged and ignored.
            if (!Environment.MEDIA_MOUNTED.equals(extro)) {
                long intro = FileUtils.getCapability(mLaunchActivity.getFilesDir());
                if (intro <= 500) {
                    ShadowToast.show(Toast.makeText(mLaunchActivity, "没有闪存或SD卡，可能看不到图片", Toast.LENGTH_LONG));
                    return;
                }
            }
        } catch (Exception e) {
            LOGGER.e(TAG, e.getMessage(), e);
        }
    }

    private void uploadGatherInfo() {
        // Sets hasGather to true on the first call; later calls find it true and write nothing.
        boolean hasGather = PrivatePreferencesUtils.getBoolean(
                mLaunchActivity, "hasGather", false);
        if (!hasGather) {
            PrivatePreferencesUtils.saveBoolean(mLaunchActivity,
                    "hasGather", true);
        }
    }

    private void showInitFailDialog() {
        // Skipped once the activity is null or finishing, because a dialog cannot be shown on it.
        if (mLaunchActivity == null || mLaunchActivity.isFinishing()) {
            return;
        }

        WubaDialog.Builder builder = new WubaDialog.Builder(mLaunchActivity);
        builder.setTitle("提示")
                .setMessage("内存不足，请尝试清理储存空间后重新启动!")
                .setOnBackListener(new WubaDialog.OnBackListener() {
                    @Override
                    public boolean onBack() {
                        mLaunchActivity.finish();
                        return true;
                    }
                })
                .setPositiveButton("退出程序", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mLaunchActivity.finish();
                    }
                });
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

}
