/*
 * Background service that downloads an APK through UpgradeManager and turns the outcome into
 * UpdateState events on the RxDataManager bus. Each start request carries the URL in the "apkurl"
 * extra. A new DownApkTask subscribes to the download unless one is still running; otherwise the
 * user only sees a toast. Results come back as Message codes on mHandler, which posts ERROR or
 * SUCESSS and then stops the service.
 */
package com.dortefen.forceupgrade;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.widget.Toast;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.android.lib.upgrade.UpgradeConstant;
import com.dortefen.android.lib.upgrade.UpgradeManager;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.log.LogUtil;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxWubaSubsriber;

import java.io.File;

import rx.Subscription;
import rx.functions.Action0;

public class ForceUpgradeApkService extends Service {

    private static final String TAG = LogUtil.makeLogTag(ForceUpgradeApkService.class);

    private Intent mIntent;

    /**
     * URL of the current download, read from the start intent.
     */
    private String mUri;

    private DownApkTask mApkTask;

    private class DownApkTask {
        /**
         * True between subscription and termination of the download; onStart uses it to refuse a
         * second download while one runs.
         */
        private boolean executing;

        private Subscription subscription;

        public Subscription getSubscription() {
            return subscription;
        }

        public boolean isExecuting() {
            return executing;
        }

        public void execute(Intent... intent) {

            Intent intent1 = intent[0];
            UpgradeManager mgr = UpgradeManager.getDefaultInstance(UpgradeConstant.sAPKFileStorage);

            mUri = intent1.getStringExtra("apkurl");
            
            LOGGER.d(TAG, "~~~" + mUri);

            // mHandler is passed to the download manager, so status messages arrive on mHandler
            // alongside the one this class sends on error.
            subscription = mgr.requestResourcesAsync(Uri.parse(mUri), mHandler,
                    3, ForceUpgradeApkService.this, null, null)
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
                    }).subscribe(new RxWubaSubsriber<File>() {
                        @Override
                        public void onError(Throwable throwable) {
                            super.onError(throwable);
                            LOGGER.d(TAG, "8888888");
                            //网络错误
                            Message msg = new Message();
                            // Uses the network-error code 4 so that the handler posts ERROR and
                            // stops the service.
                            msg.what = 4;
                            mHandler.sendMessage(msg);
                            unsubscribe();
                        }

                        @Override
                        public void onNext(File file) {
                            unsubscribe();
                        }
                    });

        }
    }

    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes 9 and 4 both post ERROR and stop the service, 11 posts SUCESSS and stops it,
            // and 10 only logs progress.
            switch (msg.what) {
                case 9:  //下载失败
                    LOGGER.d(TAG, "DOWNLOAD_FAILED");
                    RxDataManager.getBus().post(new UpdateState(UpdateState.StateBean.ERROR));
                    ForceUpgradeApkService.this.stopSelf();
                    break;
                case 10:  //下载进度
                    // msg.obj must read as decimal integer text, or Integer.valueOf throws.
                    LOGGER.d(TAG, SystemClock.uptimeMillis() + " current progress " + Integer.valueOf(String.valueOf(msg.obj)));

                    // Drops any progress messages still queued, so that a burst of updates is not
                    // logged one by one.
                    this.removeMessages(10);
                    break;
                case 4:  //网络错误
                    LOGGER.d(TAG, "network error");
                    RxDataManager.getBus().post(new UpdateState(UpdateState.StateBean.ERROR));
                    ForceUpgradeApkService.this.stopSelf();
                    break;
                case 11:  //下载成功
                    RxDataManager.getBus().post(new UpdateState(UpdateState.StateBean.SUCESSS));
                    ForceUpgradeApkService.this.stopSelf();
                    break;
            }
        }
    };

    @Override
    public void onCreate() {
        SplitInstallHelper.loadResources(this);
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {

        if (intent == null) {
            // A null intent carries no URL, so this start request is ended at once.
            stopSelf(startId);
            return;
        }

        // A new download begins on the first request or once the previous one has terminated; any
        // old subscription is cancelled first.
        if (mIntent == null || mApkTask == null || !mApkTask.isExecuting()) {
            mIntent = intent;
            cancelDownApkTask();
            mApkTask = new DownApkTask();
            mApkTask.execute(intent);
        } else {
            ShadowToast.show(Toast.makeText(ForceUpgradeApkService.this, "正在下载中...，请稍等", Toast.LENGTH_SHORT));
        }
    }

    private void cancelDownApkTask() {
        if (mApkTask != null
                && mApkTask.getSubscription() != null
                && !mApkTask.getSubscription().isUnsubscribed()) {
            mApkTask.getSubscription().unsubscribe();
        }
        mApkTask = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
