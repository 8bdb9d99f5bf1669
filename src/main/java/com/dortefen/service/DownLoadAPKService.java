/*
 * Runs queued APK downloads one at a time in a started service, showing a notification for each.
 * onStartCommand adds deduplicated tasks to pathQueue and starts a DownApkTask when none is
 * running; the task takes a task from the queue, sets mDownapkPath and mIntent, builds the
 * notification, calls startDownApk, then sleeps until mNext turns true. Results reach mHandler,
 * whose handlers update the notification and call hasCompletedOneDownLoad, which clears the
 * current path, sets mNext and stops the service once the queue is empty. The pathQueue monitor
 * guards the queue and the worker hand-off between the main thread and the task thread.
 */
package com.dortefen.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.android.lib.upgrade.UpgradeConstant;
import com.dortefen.android.lib.upgrade.UpgradeManager;
import com.dortefen.commons.file.FileUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.log.LogUtil;
import com.dortefen.commons.sysextention.asynctask.ConcurrentAsyncTask;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.mainframe.R;
import com.dortefen.notification.WubaNotificationManager;
import com.dortefen.rx.utils.RxWubaSubsriber;

import java.io.File;
import java.util.LinkedList;
import java.util.Queue;

/**
 * 用于下载apk的全局service
 */
public class DownLoadAPKService extends Service {
    public static final String KEY_NOTIFICATION_TITLE = "notification_title";
    private static final String TAG = LogUtil.makeLogTag(DownLoadAPKService.class);

    /**
     * URL of the download in progress; set by the worker, cleared in hasCompletedOneDownLoad, and
     * checked by onStartCommand so the current download is not queued again.
     */
    private String mDownapkPath;
    private WubaNotificationManager mWubaNotificationManager;
    private Context mContext;
    /**
     * Intent targeting this service with the current URL, rebuilt for each task and handed to the
     * error notifications.
     */
    private Intent mIntent;
    /**
     * Set false by the worker at the start of each task and true by hasCompletedOneDownLoad on the
     * main thread; it is volatile so the worker's polling loop sees the change.
     */
    private volatile boolean mNext;
    private DownApkTask mDownApkTask;

    /**
     * 队列中保存下载任务
     */
    private Queue<TaskEntity> pathQueue = new LinkedList<>();
    /**
     * Gate for the worker loop: onStartCommand sets it true when it starts a worker, and
     * hasCompletedOneDownLoad sets it to the outcome, so after a failure the loop stops at its
     * next check even if tasks remain queued.
     */
    private boolean isRunning = false;


    /**
     * Dispatches on msg.what: 8 carries a String for the storage error notification, 4 and 9 show
     * the generic error, 11 shows success, and 10 carries a title for progress; startDownApk posts
     * 8 and 4, and the handler is also passed to requestResources.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 8:
                    String path = (String) msg.obj;
                    downLoadErrorBySdcard(path);
                    break;
                case 9:
                    downLoadError();
                    break;
                case 11:
                    downSuccess();
                    break;
                case 4:
                    downLoadError();
                    break;
                case 10:
                    try {
                        // String.valueOf turns a null obj into the text "null" rather than
                        // throwing.
                        String title = String.valueOf(msg.obj);
                        downProgress(title);
                    } catch (Exception e) {
                        LOGGER.d("DownLoadAPKService", "download-error", e);
                    }
                    // 移除message
                    removeMessages(10);
                    break;
                default:
                    break;
            }
        }
    };

    private void downProgress(String title) {
        mWubaNotificationManager.downProgress(title);
    }

    /**
     * The notification gets the path before hasCompletedOneDownLoad clears it; swapping these
     * calls would pass null.
     */
    private void downSuccess() {
        mWubaNotificationManager.downSuccess(mDownapkPath);
        hasCompletedOneDownLoad(true);
    }

    private void downLoadError() {
        mWubaNotificationManager.downLoadError(mIntent);
        hasCompletedOneDownLoad(false);
    }

    private void downLoadErrorBySdcard(String path) {
        mWubaNotificationManager.downLoadErrorBySdcard(path, mIntent);
        hasCompletedOneDownLoad(false);
    }

    /**
     * Queue entry; equals and hashCode compare both fields and handle nulls, so the same URL with
     * a different title counts as a different task and can be queued twice.
     */
    private static class TaskEntity {
        private final String title;//应用的名称
        private final String url;//apk下载连接

        TaskEntity(String url, String title) {
            this.title = title;
            this.url = url;
        }

        @Override
        public int hashCode() {
            // Standard 31-multiplier combination: with both fields null the result is 31 * (31 * 1
            // + 0) + 0 = 961.
            final int prime = 31;
            int result = 1;
            result = prime * result + ((title == null) ? 0 : title.hashCode());
            result = prime * result + ((url == null) ? 0 : url.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            TaskEntity other = (TaskEntity) obj;
            if (title == null) {
                if (other.title != null)
                    return false;
            } else if (!title.equals(other.title))
                return false;
            if (url == null) {
                if (other.url != null)
                    return false;
            } else if (!url.equals(other.url))
                return false;
            return true;
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        SplitInstallHelper.loadResources(this);
        LOGGER.d(TAG, "onCreate");
        mContext = this;
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LOGGER.i(TAG, "onStartCommand");
        // The URL is the queue key; an empty URL adds no task but still starts a worker if none is
        // running.
        String url = intent.getStringExtra("apk_down_path");
        String title = intent.getStringExtra(KEY_NOTIFICATION_TITLE);
        TaskEntity task = new TaskEntity(url, title);
        synchronized (pathQueue) {
            // A task is queued only if its URL is non-empty, differs from the one downloading now,
            // and no equal TaskEntity is already waiting.
            if (!TextUtils.isEmpty(url) && !url.equals(mDownapkPath) && !pathQueue.contains(task)) {
                pathQueue.offer(task);
            }
            // A new worker starts only when there is none or the last one has finished; the worker
            // clears mDownApkTask under this same lock when it exits.
            if (!asyncTaskIsRuning(mDownApkTask)) {
                isRunning = true;
                mDownApkTask = new DownApkTask();
                mDownApkTask.execute();
            }
        }
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service, so
        // tasks held only in memory are lost.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LOGGER.d(TAG, "onDestroy");
    }

    /**
     * 初始化下载apk通知信息
     */
    private void initNotificationView(String title) {
        LOGGER.d(TAG, "notification title = jdoe");
        try {
            // A new notification manager is built for each task; if building fails, the error is
            // only logged and the field keeps its previous value.
            WubaNotificationManager.NotificationManagerBuilder builder =
                    new WubaNotificationManager.NotificationManagerBuilder(DownLoadAPKService.this);
            mWubaNotificationManager = builder
                    .channelID("apkdownloading")
                    .channelName("APP下载")
                    .notGroupID("normalNotification")
                    .notGroupName("常规通知")
                    .appTitle(title)
                    .ticker(TextUtils.isEmpty(title) ? "正在下载中..." : title + "正在下载中...")
                    .contentView(new RemoteViews(getApplication().getPackageName(),
                            R.layout.menu_update_notification))
                    .build();
            mWubaNotificationManager.initNotification(true);
        } catch (Exception e) {
            LOGGER.e(TAG, "sendNotify", e);
        }
    }

    private void startDownApk() {
        // Posts code 8 when external storage is not mounted or FileUtils.getCapability returns
        // less than 10 for it; otherwise it requests mDownapkPath.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (FileUtils.getCapability(Environment.getExternalStorageDirectory()) < 10) {
                Message msg = mHandler.obtainMessage(8, "Sdcard的容量不足10M,下载失败");
                msg.sendToTarget();
            } else {
                UpgradeManager.getDefaultInstance(UpgradeConstant.sAPKFileStorage)
                        .requestResources(Uri.parse(mDownapkPath), mHandler, 1,
                                mContext, null, null)
                        .subscribe(new RxWubaSubsriber<File>() {
                            // onNext only unsubscribes; in this class success is reported only
                            // through a code 11 message reaching mHandler.
                            @Override
                            public void onNext(File file) {
                                unsubscribe();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                unsubscribe();
                                LOGGER.i(TAG, "the down apk error ", e);
                                // Errors post code 4, which runs downLoadError on the main thread
                                // and releases the worker's wait.
                                Message msg = new Message();
                                msg.what = 4;
                                mHandler.sendMessage(msg);
                            }
                        });
            }
        } else {
            Message msg = mHandler.obtainMessage(8, "没有Sdcard,下载失败");
            msg.sendToTarget();
        }
    }


    /**
     * True for a non-null task whose status is not FINISHED, so a task that is pending or still
     * inside doInBackground counts as running.
     */
    private boolean asyncTaskIsRuning(ConcurrentAsyncTask currentrTask) {
        boolean isRuning = false;
        if (null != currentrTask && currentrTask.getStatus() != ConcurrentAsyncTask.Status.FINISHED) {
            isRuning = true;
        }
        return isRuning;
    }

    /**
     * 下载是否成功
     *
     * @param isSuccess true as sucess,or not
     */
    private void hasCompletedOneDownLoad(boolean isSuccess) {
        LOGGER.d(TAG, "hasCompletedOneDownLoad isRunning=" + isSuccess + "|path = " + mDownapkPath);
        // After a failure isRunning is false, so the worker exits instead of taking the next
        // queued URL.
        isRunning = isSuccess;
        // Must run before mDownapkPath is cleared, because it needs the finished URL.
        PublicPreferencesUtils.endLoadingApk(mDownapkPath);
        mDownapkPath = null;
        mNext = true;
        synchronized (pathQueue) {
            if (pathQueue.isEmpty()) {
                stopSelf();
            }
        }
    }


    /**
     * Drains pathQueue one task at a time on ConcurrentAsyncTask's background thread, waiting for
     * the handler to finish each download before it polls again.
     */
    public class DownApkTask extends ConcurrentAsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            while (true) {
                mNext = false;
                TaskEntity entity;
                synchronized (pathQueue) {
                    if (pathQueue.isEmpty() || !isRunning) {
                        // Clears the field only if it still points to this task, so a newer worker
                        // is not lost.
                        if (mDownApkTask == this) {
                            mDownApkTask = null;
                        }
                        break;
                    }
                    entity = pathQueue.poll();
                }
                // From here to the wait the code runs outside the lock, so onStartCommand can keep
                // queuing while this download starts.
                mDownapkPath = entity.url;
                PublicPreferencesUtils.begLoadingAPK(mDownapkPath);
                Intent intent = new Intent(mContext, DownLoadAPKService.class);
                intent.putExtra("apk_down_path", mDownapkPath);
                mIntent = intent;
                initNotificationView(entity.title);
                startDownApk();
                // Polls once per second until hasCompletedOneDownLoad sets mNext; an interrupt is
                // only logged and the wait goes on.
                while (!mNext) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        LOGGER.e("Exception", "", e);
                    }
                }
            }
            LOGGER.d(TAG, "DownApkTask stop pathQueue = " + pathQueue.size());
            return null;
        }

    }

}
