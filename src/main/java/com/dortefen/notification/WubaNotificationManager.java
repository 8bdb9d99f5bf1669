/*
 * Shows one upgrade-download notification and replaces it as the download moves on. While the
 * download runs it is a custom RemoteViews with progress; afterwards it is a plain tap-to-install
 * or tap-to-retry notice. It is made through NotificationManagerBuilder, and the constructor also
 * registers the channel, and its group, on API 26 and later. Every post uses the same id, so each
 * new state replaces the previous one instead of stacking. The progress calls reuse and change the
 * single content view, so they need contentView set on the builder.
 */
package com.dortefen.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.content.FileProvider;

import com.dortefen.android.lib.upgrade.UpgradeConstant;
import com.dortefen.android.lib.upgrade.UpgradeManager;
import com.dortefen.mainframe.R;

import java.io.File;

/**
 * 安装包下载的通知：下载中显示进度，完成后点击安装，失败后点击重试
 */
public class WubaNotificationManager {
    /**
     * A layout resource id reused only as a fixed int for the notification id; sharing it makes
     * every notify replace the one before.
     */
    private static final int NOTIFICATION_ID = R.layout.menu_update_notification;

    private final Context mContext;
    private final NotificationManager mManager;
    private final String mChannelId;
    private final String mAppTitle;
    private final String mTicker;
    private final RemoteViews mContentView;

    private WubaNotificationManager(NotificationManagerBuilder builder) {
        // Keeps the application context, so an Activity passed in is not held by this manager; it
        // falls back to the given context when that has no application context.
        mContext = builder.context.getApplicationContext() != null ? builder.context.getApplicationContext() : builder.context;
        mManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mChannelId = builder.channelId;
        // A null app title becomes an empty string before it reaches the views and the content
        // title.
        mAppTitle = builder.appTitle == null ? "" : builder.appTitle;
        mTicker = builder.ticker;
        mContentView = builder.contentView;
        // Channels exist only from API 26, and there a notification whose channel is not
        // registered is not shown, so the channel is created here before any notify. Creating a
        // channel again with the same id is allowed.
        if (Build.VERSION.SDK_INT >= 26 && mManager != null && mChannelId != null) {
            // The group is made first so the channel can be put into it; without a group id the
            // channel stands alone and groupName is not used.
            if (builder.groupId != null) {
                mManager.createNotificationChannelGroup(new NotificationChannelGroup(builder.groupId, builder.groupName));
            }
            // Low importance posts without sound, which suits the frequent progress updates.
            NotificationChannel channel = new NotificationChannel(mChannelId, builder.channelName, NotificationManager.IMPORTANCE_LOW);
            if (builder.groupId != null) {
                channel.setGroup(builder.groupId);
            }
            mManager.createNotificationChannel(channel);
        }
    }

    /**
     * 开始下载时的通知
     *
     * @param showProgress true 时显示进度条（前台下载），false 时只显示提示文字
     */
    public void initNotification(boolean showProgress) {
        // Fills the shared content view: the title, the ticker as the text line, and a progress
        // bar at 0 of 100 that showProgress shows or hides.
        mContentView.setTextViewText(R.id.update_notification_title, mAppTitle);
        mContentView.setTextViewText(R.id.update_notification_text, mTicker);
        mContentView.setViewVisibility(R.id.update_notification_progress,
                showProgress ? android.view.View.VISIBLE : android.view.View.GONE);
        mContentView.setProgressBar(R.id.update_notification_progress, 100, 0, false);
        // Posts the ongoing notification with the custom view; see builder.
        notify(builder(true).build());
    }

    /**
     * 升级包开始下载（intent 为这次下载的请求）：显示带进度条的下载通知
     */
    public void notifyByUpdate(Intent downloadIntent) {
        // Same as initNotification(true): starts the notification with the progress bar visible.
        initNotification(true);
    }

    /**
     * 下载进度，progress 为百分比（0-100）
     */
    public void downProgress(String progress) {
        // Stays 0 when progress is null or not a number, because the NullPointerException and the
        // NumberFormatException are both RuntimeExceptions that are caught below.
        int percent = 0;
        try {
            // Trims, parses and clamps: "42 " gives 42, "150" gives 100, "-5" gives 0.
            percent = Math.max(0, Math.min(100, Integer.parseInt(progress.trim())));
        } catch (RuntimeException ignored) {
        }
        // The text line changes from the ticker to the percentage, for example 42%.
        mContentView.setTextViewText(R.id.update_notification_text, percent + "%");
        mContentView.setProgressBar(R.id.update_notification_progress, 100, percent, false);
        // Reposts the whole notification with the changed view; setOnlyAlertOnce in builder keeps
        // these repeated posts from alerting again.
        notify(builder(true).build());
    }

    /**
     * 下载完成，点击安装
     */
    public void downSuccess(String apkPath) {
        // No custom view and not ongoing, so this replaces the progress notification with one the
        // user can swipe away; auto-cancel removes it once tapped.
        Notification.Builder builder = builder(false)
                .setContentTitle(mAppTitle)
                .setContentText("下载完成，点击安装")
                .setAutoCancel(true);
        // With an empty path the notice has no tap action.
        if (!TextUtils.isEmpty(apkPath)) {
            // Request code 0 with FLAG_UPDATE_CURRENT means a later install intent replaces the
            // extras of an earlier pending one instead of adding a second. FLAG_IMMUTABLE meets
            // the mutability flag that Android 12 targets require.
            builder.setContentIntent(PendingIntent.getActivity(mContext, 0, installIntent(apkPath),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        notify(builder.build());
    }

    /**
     * 下载失败，点击按原请求重新下载
     */
    public void downLoadError(Intent retryIntent) {
        // Tapping sends retryIntent to its service again; see showRetry.
        showRetry("下载失败，点击重试", retryIntent);
    }

    /**
     * 存储空间不足或不可用导致下载失败
     */
    public void downLoadErrorBySdcard(String message, Intent retryIntent) {
        // The caller supplies the text, such as the storage reason.
        showRetry(message, retryIntent);
    }

    /**
     * 非 WIFI 环境下不自动下载：提示用户点击后开始下载
     */
    public void startBackGroundDownApk(Intent downloadIntent) {
        // Tapping starts the download by sending downloadIntent to its service.
        showRetry("新版本已准备好，点击下载", downloadIntent);
    }

    /**
     * Shared by the error and prompt notices: a dismissible text notification whose tap starts
     * serviceIntent through PendingIntent.getService, so serviceIntent must name a Service. A null
     * intent gives a notice with no tap action.
     */
    private void showRetry(String text, Intent serviceIntent) {
        Notification.Builder builder = builder(false)
                .setContentTitle(mAppTitle)
                .setContentText(text)
                .setAutoCancel(true);
        if (serviceIntent != null) {
            // Request code 0 again: matching service intents share one PendingIntent, and
            // FLAG_UPDATE_CURRENT puts the newest intent's extras in it.
            builder.setContentIntent(PendingIntent.getService(mContext, 0, serviceIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        notify(builder.build());
    }

    /** The services hand on the download url; the package lies where UpgradeManager saved it. */
    private Intent installIntent(String apkUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // getRealPath maps the parsed url to a local file path; whether the file exists is not
        // checked here.
        File apk = new File(UpgradeManager.getDefaultInstance(UpgradeConstant.sAPKFileStorage).getRealPath(Uri.parse(apkUrl)));
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        // The package archive MIME type makes the system send the intent to the package installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // New task, because the activity is started from the application context through the
        // notification.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Common base for every notice. From API 26 the constructor needs the channel id. With
     * withContentView true it takes the download look: the shared custom view, ongoing so it
     * cannot be swiped away, and alerting only on the first post.
     */
    private Notification.Builder builder(boolean withContentView) {
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(mContext, mChannelId)
                : new Notification.Builder(mContext);
        // A small icon is required for the notification to be posted.
        builder.setSmallIcon(R.drawable.mipush_small_notification).setTicker(mTicker);
        if (withContentView) {
            builder.setContent(mContentView).setOngoing(true).setOnlyAlertOnce(true);
        }
        return builder;
    }

    private void notify(Notification notification) {
        // Does nothing when the notification system service was not available.
        if (mManager != null) {
            mManager.notify(NOTIFICATION_ID, notification);
        }
    }

    /**
     * Fluent builder: each setter returns this. build() runs the constructor, which registers the
     * channel at once, so the channel and group values must be set before it.
     */
    public static class NotificationManagerBuilder {
        private final Context context;
        private String channelId;
        private String channelName;
        private String groupId;
        private String groupName;
        private String appTitle;
        private String ticker;
        private RemoteViews contentView;

        /**
         * Only context is required here; contentView is needed before initNotification,
         * notifyByUpdate or downProgress, and channelID before posting on API 26 and later.
         */
        public NotificationManagerBuilder(Context context) {
            this.context = context;
        }

        public NotificationManagerBuilder channelID(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public NotificationManagerBuilder channelName(String channelName) {
            this.channelName = channelName;
            return this;
        }

        public NotificationManagerBuilder notGroupID(String groupId) {
            this.groupId = groupId;
            return this;
        }

        public NotificationManagerBuilder notGroupName(String groupName) {
            this.groupName = groupName;
            return this;
        }

        public NotificationManagerBuilder appTitle(String appTitle) {
            this.appTitle = appTitle;
            return this;
        }

        public NotificationManagerBuilder ticker(String ticker) {
            this.ticker = ticker;
            return this;
        }

        public NotificationManagerBuilder contentView(RemoteViews contentView) {
            this.contentView = contentView;
            return this;
        }

        public WubaNotificationManager build() {
            return new WubaNotificationManager(this);
        }
    }
}
