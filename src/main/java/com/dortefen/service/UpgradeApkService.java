/*
 * Runs the app's self-update work as a started Service. onStartCommand reads an integer work_style
 * extra and does one of four things: it checks the server for a newer version, downloads the APK
 * in the foreground with notification progress, downloads it silently in the background on Wi‑Fi,
 * or reports a file that is already downloaded. Download outcomes reach the main thread through
 * mHandler, whose message codes drive the notification manager, broadcasts and stopSelf. Downloads
 * are Rx subscriptions gathered in mCompositeSubscription, while the version check runs as a
 * ConcurrentAsyncTask. Before a downloaded file is announced, checkPackage compares its package
 * name and signature with the installed app, unless a skip-check flag of "1" bypasses it.
 */
package com.dortefen.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.WubaSetting;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.android.lib.upgrade.UpgradeConstant;
import com.dortefen.android.lib.upgrade.UpgradeManager;
import com.dortefen.application.AppHelper;
import com.dortefen.commons.AppCommonInfo;
import com.dortefen.commons.file.FileUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.log.LogUtil;
import com.dortefen.commons.network.ExceptionUtil;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.commons.sysextention.asynctask.AsyncTaskUtils;
import com.dortefen.commons.sysextention.asynctask.ConcurrentAsyncTask;
import com.dortefen.commons.sysextention.exception.ErrorCode;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.mainframe.R;
import com.dortefen.model.ApkUpdateBean;
import com.dortefen.notification.WubaNotificationManager;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.utils.FileUtil;
import com.dortefen.utils.PackageUtil;
import com.dortefen.utils.WubaPersistentUtils;

import java.io.File;
import java.util.Arrays;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 检查下载版本更新
 */

public class UpgradeApkService extends Service {
    private static final String TAG = LogUtil.makeLogTag(UpgradeApkService.class);

    private static final int NOTIFICATION_ID = 0x12;
    /**
     * Last non-null start intent. The handler passes it to the notification manager on error
     * paths, so it reflects whichever command arrived most recently.
     */
    private Intent mIntent;

    /**
     * Remote APK URL of the current request. It is set by startDownApk and startBackGroundDownApk
     * and read by handler messages 11 and 12.
     */
    private String mDownapkPath;
    /**
     * 通知控制类
     */
    private WubaNotificationManager mWubaNotificationManager;
    /**
     * At most one foreground download is kept. startDownApk unsubscribes the previous one through
     * cancelDownApkTask before creating a new one.
     */
    private DownApkTask mDownApkTask;
    private DownApkBackgroundTask mDownApkBackgroundTask;
    private CheckUpdateTask mCheckUpdateTask;

    private ProgressBar mDownloadbar;
    private String mProductId;
    private String mVersionName;

    private String mChannelId;

    /**
     * Skip-check flag from the last successful update check. The value "1" turns off the package
     * check in handler message 11.
     */
    private String mSkipCheck;
    /**
     * Holds every download subscription so onDestroy can unsubscribe them all at once.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * When false, every failure of the update check is silent and the service stops right away.
     */
    private boolean mIsShowToast = true;
    private boolean mForceShowDialog = false;

    /**
     * Main-thread dispatcher keyed by msg.what: 8 is a storage failure with its text in obj, 4 and
     * 9 are generic failures, 10 is progress, 11 is a finished download and 12 is an already
     * present file. Every case except 10 ends in stopSelf, directly or through message 9.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 8:
                    mWubaNotificationManager.downLoadErrorBySdcard((String) msg.obj, mIntent);
                    stopSelf();
                    break;
                case 9:
                    mWubaNotificationManager.downLoadError(mIntent);
                    stopSelf();
                    break;
                case 10:
                    mWubaNotificationManager.downProgress(String.valueOf(msg.obj));
                    // Drops progress updates still queued, so only the latest value reaches the
                    // notification instead of a backlog.
                    removeMessages(10);
                    break;
                case 11:
                    // Maps the remote URL to the local storage path of the downloaded file.
                    String path = UpgradeManager.getDefaultInstance(UpgradeConstant.sAPKFileStorage).getRealPath(Uri.parse(mDownapkPath));
                    // arg1 of 10 marks a message from startDownApk, which has already run
                    // checkPackage or skipped it, so the check is not repeated here.
                    if (!"1".equals(mSkipCheck) && msg.arg1 != 10) {
                        File apk = new File(path);//待安装程序
                        if (!checkPackage(apk)) {
                            FileUtil.deleteFile(path);
                            // A file from another package or with a different signature is removed
                            // and reported as a failure through message 9.
                            sendEmptyMessage(9);
                            return;
                        }
                    }
                    ShadowToast.show(Toast.makeText(UpgradeApkService.this, "下载成功，安装中", Toast.LENGTH_SHORT));
                // Case 11 has no break and falls through into 12, so a verified download also
                // broadcasts DOWNLOAD_SUCCESS and hands the path to the notification manager.
                case 12:
                    Intent intent = new Intent("DOWNLOAD_SUCCESS");
                    sendBroadcast(intent);
                    mWubaNotificationManager.downSuccess(mDownapkPath);
                    stopSelf();
                    break;
                case 4:
                    mWubaNotificationManager.downLoadError(mIntent);
                    stopSelf();
                    break;
            }
        }

    };

    @Override
    public void onCreate() {
        // Runs before anything reads layouts, including the notification RemoteViews built in
        // initNotificationView.
        SplitInstallHelper.loadResources(this);
        super.onCreate();
        mChannelId = AppCommonInfo.sChannelId;
        mVersionName = AppCommonInfo.sVersionCodeStr;
        // An empty product ID is sent to the server as "-1".
        mProductId = TextUtils.isEmpty(WubaSetting.PRODUCT_ID) ? "-1" : WubaSetting.PRODUCT_ID;

        initNotificationView();
    }

    @Override
    public void onDestroy() {
        // Unsubscribes any download still running, so its callbacks no longer run after the
        // service is gone.
        mCompositeSubscription.unsubscribe();
        super.onDestroy();
    }

    /**
     * Any exception while building or initialising the notification is logged and swallowed, so
     * the service still finishes onCreate.
     */
    private void initNotificationView() {
        try {
            mWubaNotificationManager = new WubaNotificationManager
                    .NotificationManagerBuilder(this)
                    .channelID("notice_reminder")
                    .channelName("通知提醒")
                    .notGroupID("normal_notification")
                    .notGroupName("常规通知")
                    .appTitle("")
                    .ticker("正在下载中...")
                    .contentView(new RemoteViews(getApplication().getPackageName(), R.layout.menu_update_notification))
                    .build();
            mWubaNotificationManager.initNotification(false);
        } catch (Exception e) {
            LOGGER.e("NotifierUtils", "sendNotify", e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent triggers no work. Every path returns START_NOT_STICKY, so the system does
        // not recreate the service after killing it.
        if (intent == null) {
            return START_NOT_STICKY;
        }
        mIntent = intent;
        int workStyle = intent.getIntExtra("work_style", 0);
        // Style 4 only reports an existing file. It is handled before the busy checks, so it runs
        // even while a check or download is in progress.
        if (4 == workStyle) {
            setupDownApk(intent);
            return START_NOT_STICKY;
        }

        // While a check or a foreground download is active, a new request of style 1, 2 or 3 is
        // dropped with a toast rather than queued.
        if (asyncTaskIsRuning(mCheckUpdateTask)) {
            LOGGER.d("update", "checking update");
            ShadowToast.show(Toast.makeText(this, "检查中...,请稍等", Toast.LENGTH_SHORT));
            return START_NOT_STICKY;
        }
        if (mDownApkTask != null && mDownApkTask.isExecuting()) {
            ShadowToast.show(Toast.makeText(this, "正在下载中...,请稍等", Toast.LENGTH_SHORT));
            return START_NOT_STICKY;
        }

        // Defaults to true when absent, and only style 1 uses it.
        boolean forceShowDialog = intent.getBooleanExtra("flag", true);
        // For example, checkIsUpdate sends style 1. Style 2 with apk_down_path and md5 starts a
        // visible download, style 3 a background one, and any other value does nothing.
        switch (workStyle) {
            case 1:
                LOGGER.d("update", "start to check update");
                startCheckUpdate(intent, forceShowDialog);
                break;
            case 2:
                startDownApk(intent);
                break;
            case 3:
                startBackGroundDownApk(intent);
                break;
            default:
                break;
        }
        return START_NOT_STICKY;
    }

    /**
     * 检查更新
     */
    private void startCheckUpdate(Intent intent, boolean forceShowDialog) {
        LOGGER.d("TAG", "-------startCheckUpdate--???");
        // Defaults to true, so callers must pass show_toast false to get a silent check.
        mIsShowToast = intent.getBooleanExtra("show_toast", true);
        mForceShowDialog = forceShowDialog;
        // Replaces any earlier check. The three parameters reach doInBackground in the order
        // version, product, channel.
        cancelCheckUpdateTask();
        mCheckUpdateTask = new CheckUpdateTask();
        mCheckUpdateTask.execute(mVersionName, mProductId, mChannelId);
        if (mIsShowToast) {
            ShadowToast.show(Toast.makeText(this, "检查中...,请稍等", Toast.LENGTH_SHORT));
        }
    }

    /**
     * Off Wi‑Fi, nothing is downloaded: the intent goes to the notification manager and the
     * service stops, unless a foreground download is running. On Wi‑Fi, a cached file that passes
     * checkPackage, or any request with skip_check "1", is announced at once. Otherwise a silent
     * download starts, unless a download is already running or storage is missing or short.
     */
    private void startBackGroundDownApk(Intent intent) {

        if (!NetUtils.isWifi(this)) {
            // While a foreground download runs, the service is left alive for it.
            if (mDownApkTask == null || !mDownApkTask.isExecuting()) {
                try {
                    mWubaNotificationManager.startBackGroundDownApk(intent);
                } catch (Exception e) {
                    LOGGER.d(TAG, "startBackGroundDownApk-error", e);
                }
                stopSelf();
            }
            return;
        }
        String path = intent.getStringExtra("apk_down_path");
        String md5 = intent.getStringExtra("md5");
        String aSkipCheck = intent.getStringExtra("skip_check");
        mDownapkPath = path;
        UpgradeManager downBigFileUtils = UpgradeManager.getDefaultInstance(UpgradeConstant.sAPKFileStorage);
        // The local file is found by a key derived from the URL, so an earlier download of the
        // same URL is reused.
        File apk = downBigFileUtils.getFile(downBigFileUtils.getKey(Uri.parse(path)));

        if (!"1".equals(aSkipCheck)) {
            if (checkPackage(apk)) {

            } else {
                if (mDownApkTask != null && mDownApkTask.isExecuting()) {
                    return;
                }
                if (mDownApkBackgroundTask != null && mDownApkBackgroundTask.isExecuting()) {
                    return;
                }
                // Without mounted external storage nothing happens, and unlike startDownApk no
                // failure message is posted.
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    long size = FileUtils.getCapability(Environment.getExternalStorageDirectory());
                    if (size < 10) {
                        // Sdcard的容量不足10M,下载失败
                        return;
                    }
                    mDownApkBackgroundTask = new DownApkBackgroundTask(intent);
                    mDownApkBackgroundTask.execute(path, md5);
                }
                return;
            }
        }
        Intent backGroundIntent = new Intent();
        // Copies every extra of the request, such as md5 and skip_check, into the broadcast, then
        // sets apk_down_path to the same path.
        backGroundIntent.putExtras(intent);
        backGroundIntent.setAction("DOWNLOAD_BACKGROUND_SUCCESS");
        backGroundIntent.putExtra("apk_down_path", path);
        UpgradeApkService.this.sendBroadcast(backGroundIntent);

    }

    // 后台下载apk
    private class DownApkBackgroundTask {

        /**
         * Changed only by the Rx lifecycle hooks: it becomes true on subscribe and false on
         * completion or error. The busy checks read it through isExecuting.
         */
        private boolean executing;
        private Subscription subscription;
        /**
         * Original request, kept so its extras can be copied into the success broadcast. It
         * shadows the service field of the same name.
         */
        private Intent mIntent;

        public Subscription getSubscription() {
            return subscription;
        }

        public boolean isExecuting() {
            return executing;
        }

        public DownApkBackgroundTask(Intent intent) {
            this.mIntent = intent;
        }

        /**
         * params hold the path and then the md5. Unlike DownApkTask, it passes no handler and adds
         * the tag "bg". Work runs on the io scheduler and results arrive on the main thread.
         */
        public void execute(String... params) {
            final String path = params[0];
            String md5 = params[1];
            final UpgradeManager downBigFileUtils = UpgradeManager.getDefaultInstance(UpgradeConstant.sAPKFileStorage);
            LOGGER.d("TAG", "~~~" + path);
            subscription = downBigFileUtils.requestResourcesAsync(Uri.parse(path), null, 3, UpgradeApkService.this, md5, "bg")
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            executing = true;
                        }
                    }).doOnTerminate(new Action0() {
                        @Override
                        public void call() {
                            executing = false;

                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxWubaSubsriber<File>() {

                        @Override
                        public void onNext(File file) {
                            // The emitted file is not used. The file is looked up again by the URL
                            // key and checked, whatever skip_check said.
                            File apk = downBigFileUtils.getFile(downBigFileUtils.getKey(path));
                            if (checkPackage(apk)) {
                                writeDownloadSuccessLog();
                                Intent backGroundIntent = new Intent();
                                backGroundIntent.putExtras(mIntent);
                                backGroundIntent.setAction("DOWNLOAD_BACKGROUND_SUCCESS");
                                backGroundIntent.putExtra("apk_down_path", path);
                                UpgradeApkService.this.sendBroadcast(backGroundIntent);
                            } else {
                                apk.delete();
                            }
                            // The service stops whether or not the file passed the check.
                            stopSelf();
                        }

                        @Override
                        public void onError(Throwable e) {
                            LOGGER.e(TAG, "download apk err ", e);
                            // On error the partial file is deleted, and the service is not stopped
                            // here.
                            File apk = downBigFileUtils.getFile(downBigFileUtils.getKey(path));
                            if (apk.exists()) {
                                apk.delete();
                            }
                        }
                    });
            // Registered so onDestroy or cancelDownApkBackgroundTask can unsubscribe it.
            mCompositeSubscription.add(subscription);
        }
    }

    /**
     * Cancels any running background download first. A cached file that passes checkPackage, or
     * skip_check "1", is reported done through message 11 with arg1 10. Otherwise the file is
     * deleted, the progress notification is shown, both tasks are cancelled, and either a new
     * DownApkTask starts or message 8 reports missing or short storage.
     */
    private void startDownApk(Intent intent) {
        if (mDownApkBackgroundTask != null && mDownApkBackgroundTask.isExecuting()) {
            cancelDownApkBackgroundTask();
        }
        String path = intent.getStringExtra("apk_down_path");
        String md5 = intent.getStringExtra("md5");
        String aSkipCheck = intent.getStringExtra("skip_check");
        mDownapkPath = path;
        UpgradeManager downBigFileUtils = UpgradeManager.getDefaultInstance(UpgradeConstant.sAPKFileStorage);
        File apk = downBigFileUtils.getFile(downBigFileUtils.getKey(Uri.parse(path)));

        if ("1".equals(aSkipCheck) || checkPackage(apk)) {
            Message msg = mHandler.obtainMessage(11);
            msg.arg1 = 10;
            msg.sendToTarget();
            return;
        }
        // Deleted so the download starts fresh instead of keeping a file that failed the check.
        apk.delete();
        mWubaNotificationManager.notifyByUpdate(intent);
        cancelDownApkBackgroundTask();
        cancelDownApkTask();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            long size = FileUtils.getCapability(Environment.getExternalStorageDirectory());
            if (size < 10) {
                // Sdcard的容量不足10M,下载失败
                mHandler.obtainMessage(8, "Sdcard的容量不足10M,下载失败").sendToTarget();
                return;
            }
            mDownApkTask = new DownApkTask();
            mDownApkTask.execute(path, md5);
        } else {
            mHandler.obtainMessage(8, "没有Sdcard,下载失败").sendToTarget();
        }
    }

    /**
     * Returns true only when the file exists, parses as a package, has this app's package name,
     * and has signature bytes equal to the installed app's. A missing file returns false without
     * logging; a present file that fails writes an appinstallcheck fail log. For example, a file
     * with the same package name but another signing key returns false.
     */
    private boolean checkPackage(File apk) {
        boolean rightPack = false;
        if (apk.exists()) {
            PackageInfo packageInfo = PackageUtil.getUnInstallPackage(this, apk.getPath(),
                    PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
            byte[] installSig = PackageUtil.getInstalledPackageSignature(this, getPackageName());
            if (packageInfo != null && getPackageName().equals(packageInfo.packageName)
                    && Arrays.equals(installSig, PackageUtil.getPackageSignature(packageInfo))) {
                rightPack = true;
            } else {
                ActionLogUtils.writeActionLogNC(this, "appinstallcheck", "fail");
            }
        }
        return rightPack;
    }

    // 下载apk
    private class DownApkTask {

        /**
         * Toggled only by the subscription's lifecycle hooks. onStartCommand and
         * startBackGroundDownApk read it to refuse overlapping work.
         */
        private boolean executing;
        private Subscription subscription;

        public Subscription getSubscription() {
            return subscription;
        }

        public boolean isExecuting() {
            return executing;
        }

        /**
         * No schedulers are set here, unlike the background task. mHandler is passed into
         * requestResourcesAsync, and onNext only writes the success log without broadcasting or
         * stopping the service.
         */
        public void execute(String... params) {
            final String path = params[0];
            String md5 = params[1];
            final UpgradeManager downBigFileUtils = UpgradeManager.getDefaultInstance(UpgradeConstant.sAPKFileStorage);
            LOGGER.d("TAG", "~~~" + path);
            subscription = downBigFileUtils.requestResourcesAsync(Uri.parse(path), mHandler, 3, UpgradeApkService.this, md5, null)
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            executing = true;
                        }
                    })
                    .doOnTerminate(new Action0() {
                        @Override
                        public void call() {
                            executing = false;

                        }
                    })
                    .subscribe(new RxWubaSubsriber<File>() {
                        @Override
                        public void onError(Throwable e) {
                            // After the partial file is deleted, message 4 makes the handler show
                            // the error notification and stop the service.
                            super.onError(e);
                            File apk = downBigFileUtils.getFile(downBigFileUtils.getKey(path));
                            if (apk.exists()) {
                                apk.delete();
                            }
                            LOGGER.i(TAG, "the down apk error ", e);
                            Message msg = new Message();
                            msg.what = 4;
                            mHandler.sendMessage(msg);
                        }

                        @Override
                        public void onNext(File file) {
                            writeDownloadSuccessLog();
                        }
                    });
            mCompositeSubscription.add(subscription);
        }
    }

    /**
     * 直接下载成功
     */
    private void setupDownApk(Intent intent) {

        // Posts message 12, with no package check, only when the file for apk_down_path already
        // exists. An empty path or a missing file does nothing and leaves the service running.
        String apkDownPath = intent.getStringExtra("apk_down_path");
        if (TextUtils.isEmpty(apkDownPath)) {
            return;
        }
        UpgradeManager mUpgradeManager = UpgradeManager.getDefaultInstance(UpgradeConstant.sAPKFileStorage);
        File apk = mUpgradeManager.getFile(mUpgradeManager.getKey(Uri.parse(apkDownPath)));
        if (apk.exists()) {
            mHandler.obtainMessage(12).sendToTarget();
            return;
        }
    }

    /**
     * A null task counts as idle. Any status other than FINISHED, including PENDING, counts as
     * running.
     */
    private boolean asyncTaskIsRuning(ConcurrentAsyncTask task) {
        return task != null && task.getStatus() != ConcurrentAsyncTask.Status.FINISHED;
    }

    private void cancelDownApkTask() {
        // Unsubscribes only a live subscription, then always clears the field so later busy checks
        // see no task.
        if (mDownApkTask != null && mDownApkTask.getSubscription() != null && !mDownApkTask.getSubscription().isUnsubscribed()) {
            mDownApkTask.getSubscription().unsubscribe();
        }
        mDownApkTask = null;
    }

    private void cancelDownApkBackgroundTask() {
        if (mDownApkBackgroundTask != null && mDownApkBackgroundTask.getSubscription() != null && !mDownApkBackgroundTask.getSubscription().isUnsubscribed()) {
            mDownApkBackgroundTask.getSubscription().unsubscribe();
        }
        mDownApkBackgroundTask = null;
    }

    private void cancelCheckUpdateTask() {
        // The reference is dropped so asyncTaskIsRuning sees null afterwards.
        AsyncTaskUtils.cancelTaskInterrupt(mCheckUpdateTask);
        mCheckUpdateTask = null;
    }

    /**
     * Calls the update API off the main thread, then turns the result into a dialog broadcast or a
     * toast. An exception is stored in mException rather than thrown, so onPostExecute can tell a
     * failed call from an empty reply.
     */
    public class CheckUpdateTask extends ConcurrentAsyncTask<String, Void, ApkUpdateBean> {
        private Exception mException;

        @Override
        protected ApkUpdateBean doInBackground(String... params) {
            ApkUpdateBean bean = null;
            try {
                bean = AppHelper.getAppApi().checkApkUpdate(params[0], params[1], params[2]);
            } catch (Exception e1) {
                mException = e1;
            }
            return bean;
        }

        @Override
        protected void onPostExecute(ApkUpdateBean bean) {

            if (mException == null) {
                if (bean != null) {

                    // Code 0 leads to the dialog path. Infocode "200002" gives the already-latest
                    // toast, and any other code gives the network-failure toast.
                    int code = ErrorCode.parseInt(bean.getInfocode());

                    if (code == 0) {
                        // 需要更新，给出提示
                        LOGGER.d("update", "need to update");
                        // Kept for handler message 11, so a later download for this check can skip
                        // the package check.
                        mSkipCheck = bean.getSkipCheck();
                        LOGGER.d("update", "onPostExecute mSkipCheck = " + mSkipCheck);
                        if (!TextUtils.isEmpty(bean.getPath()) && isShowDialog(bean, mForceShowDialog)) {
                            LOGGER.d("update", "show update dialog");
                            alertUpdateDialog(bean);
                        }
                    } else {

                        // Silent checks stop immediately on any non-zero code.
                        if (!mIsShowToast) {
                            stopSelf();
                            return;
                        }

                        if (String.valueOf(200002).equals(bean.getInfocode())) {
                            ShadowToast.show(Toast.makeText(UpgradeApkService.this, "当前版本已经是最新版本", Toast.LENGTH_SHORT));
                        } else {
                            ShadowToast.show(Toast.makeText(UpgradeApkService.this, "检查更新失败，请检查网络", Toast.LENGTH_SHORT));
                        }
                    }
                } else {
                    if (!mIsShowToast) {
                        stopSelf();
                        return;
                    }
                    ShadowToast.show(Toast.makeText(UpgradeApkService.this, "检查更新失败，请检查网络", Toast.LENGTH_SHORT));
                }
            } else {
                if (!mIsShowToast) {
                    stopSelf();
                    return;
                }
                ExceptionUtil.ToastReasonForFailure(UpgradeApkService.this, mException);
            }
            stopSelf();
        }
    }

    /**
     * When nothing is stored, it writes "ofen" as the default and returns true. Any stored value
     * other than "ofen" returns false.
     */
    public static boolean getUpdateNotifySetting(Context context) {
        String value = PublicPreferencesUtils.getSettingUpdateNotifyKey();
        if (StringUtils.isEmpty(value)) {
            PublicPreferencesUtils.saveSettingUpdateNotifyKey("ofen");
            return true;
        }
        return "ofen".equals(value);
    }

    /**
     * Checks in order: the caller's force flag, the server's force flag "1", then the notify
     * setting. Only when all three are off is the dialog shown once per version. For example,
     * versionnumber "x" against a stored "x" returns false; against another stored value it saves
     * "x" and returns true, so the next check of "x" stays silent.
     */
    private boolean isShowDialog(ApkUpdateBean updater, boolean forceShowDialog) {
        if (forceShowDialog) {
            return true;
        }
        if ("1".equals(updater.getIsForce())) {
            return true;
        }
        if (getUpdateNotifySetting(getApplicationContext())) {
            return true;
        }
        String lastTimeUpdateVersion = PublicPreferencesUtils.getLastTimeUpdateVersion();
        String updateVersion = updater.getVersionnumber();
        if (updateVersion.equals(lastTimeUpdateVersion)) {
            return false;
        }
        PublicPreferencesUtils.saveLastTimeUpdateVersion(updateVersion);
        return true;
    }


    /**
     * 发广播通知显示更新对话框
     */
    public void alertUpdateDialog(ApkUpdateBean updater) {
        // An empty path gives at most a toast and no broadcast. Otherwise receivers of
        // UPDATE_DIALOG_SHOW get the whole bean as an extra.
        if (TextUtils.isEmpty(updater.getPath())) {
            if (mIsShowToast) {
                ShadowToast.show(Toast.makeText(this, "软件的下载地为空", Toast.LENGTH_LONG));
            }
        } else {
            LOGGER.d("update", "send update broad");

            Intent intent = new Intent("UPDATE_DIALOG_SHOW");
            intent.putExtra("UPDATE_DIALOG_SHOW_DATA", updater);
            sendBroadcast(intent);
        }
    }

    /**
     * 检查是否有新版本
     */
    public static void checkIsUpdate(Context context, boolean isShowToast, boolean forceShowDialog) {
        // Builds a style 1 command, where flag becomes forceShowDialog and show_toast controls the
        // feedback toasts. Exceptions from startService are swallowed, so callers never see a
        // failure.
        Intent uminitIntent = new Intent(context, UpgradeApkService.class);
        uminitIntent.putExtra("flag", forceShowDialog);
        uminitIntent.putExtra("work_style", 1);
        uminitIntent.putExtra("show_toast", isShowToast);
        try {
            context.startService(uminitIntent);
        } catch (Exception e) {
        }

    }

    /**
     * Logs a finished download with the current version string and the stored force flag.
     */
    private void writeDownloadSuccessLog() {
        ActionLogUtils.writeActionLogNC(this, "updatealert", "apkdownload",
                AppCommonInfo.sVersionCodeStr,
                WubaPersistentUtils.getPreUpdateApkForce(this));
    }
}
