/*
 * Schedules page-requested reminders and shows them as notifications. dealActionInUIThread hands
 * the bean to setAlarm, which sets an RTC_WAKEUP alarm through the PendingIntent from alarmIntent,
 * and then tells the callback 1 or 0. alarmIntent keys the broadcast on the hash of the alarm id,
 * so setting the same id again with FLAG_UPDATE_CURRENT replaces the earlier reminder and its
 * extras. When an alarm fires, AlarmReceiver turns it, or an ACTION_REFRESH_ALARM broadcast, into
 * a notification whose tap opens the url's page, the publish list for a refresh, or the app's
 * launch screen.
 */
package com.dortefen.hybrid.ctrls;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.dortefen.activity.personal.PersonalPublishActivity;
import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.hybrid.beans.CommonAlarmBean;
import com.dortefen.hybrid.parsers.CommonAlarmParser;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;

/**
 * setalarm：在指定时间弹出提醒通知，点通知打开url（没有url时打开应用）。同一alarmid再次设置会替换之前的提醒；
 * 设置后回调JS callback(1)，时间已过时callback(0)
 */
public class CommonAlarmCtrl extends RegisteredActionCtrl<CommonAlarmBean> {

    static final String ACTION_ALARM = "com.dortefen.hybrid.action.ALARM";
    /** 刷新提醒（RefreshAlarmController 设的闹钟），到时提醒去刷新发布的帖子 */
    static final String ACTION_REFRESH_ALARM = "com.dortefen.intent.action.REFRESH_ALARM";
    private static final String EXTRA_ID = "alarm_id";
    private static final String EXTRA_TITLE = "alarm_title";
    private static final String EXTRA_CONTENT = "alarm_content";
    private static final String EXTRA_URL = "alarm_url";
    /**
     * Serves both as the notification channel id and as the tag passed to notify().
     */
    private static final String CHANNEL_ID = "hybrid_alarm";

    public CommonAlarmCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    /**
     * 提醒的PendingIntent，只由alarmid决定，设置和取消取到的是同一个
     */
    public static PendingIntent alarmIntent(Context context, CommonAlarmBean bean, int flags) {
        // Component and action are fixed, so PendingIntents for different ids differ only by
        // request code, and two ids with equal hashCode share one alarm.
        Intent intent = new Intent(context, AlarmReceiver.class).setAction(ACTION_ALARM);
        intent.putExtra(EXTRA_ID, bean.alarmId);
        intent.putExtra(EXTRA_TITLE, bean.title);
        intent.putExtra(EXTRA_CONTENT, bean.content);
        intent.putExtra(EXTRA_URL, bean.url);
        // alarmId is dereferenced here, so a null id throws; CommonAlarmBean.check() refuses such
        // calls. FLAG_IMMUTABLE is always added to the caller's flags.
        return PendingIntent.getBroadcast(context.getApplicationContext(), bean.alarmId.hashCode(), intent,
                flags | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void dealActionInUIThread(CommonAlarmBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        Context context = context();
        if (context == null) {
            return;
        }
        boolean set = setAlarm(context, bean);
        // Example: a time one minute ahead gives callback(1); a time already past gives
        // callback(0) and schedules nothing.
        if (!TextUtils.isEmpty(bean.callback)) {
            webView.directLoadUrl("javascript:" + bean.callback + "(" + (set ? 1 : 0) + ")");
        }
    }

    /** 页面的 Context，页面已不在时为 null */
    protected Context context() {
        return fragment() == null ? null : fragment().getContext();
    }

    /** 设到点提醒；时间已过不设，返回 false */
    public static boolean setAlarm(Context context, CommonAlarmBean bean) {
        // A time equal to now counts as past.
        if (context == null || bean.time <= System.currentTimeMillis()) {
            return false;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // AlarmManager.set is inexact on current Android versions, so the notification may arrive
        // somewhat after bean.time.
        alarmManager.set(AlarmManager.RTC_WAKEUP, bean.time, alarmIntent(context, bean, PendingIntent.FLAG_UPDATE_CURRENT));
        return true;
    }

    @Override
    public Class getActionParserClass(String action) {
        return CommonAlarmParser.class;
    }

    /**
     * 到时弹出提醒通知；刷新提醒点开是我的发布
     */
    public static class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only these two actions are accepted; any other broadcast is ignored.
            boolean refresh = ACTION_REFRESH_ALARM.equals(intent.getAction());
            if (!refresh && !ACTION_ALARM.equals(intent.getAction())) {
                return;
            }
            // A refresh broadcast has no id extra, so the action string serves as its id and all
            // refresh reminders share one notification slot.
            String id = refresh ? ACTION_REFRESH_ALARM : intent.getStringExtra(EXTRA_ID);
            String url = intent.getStringExtra(EXTRA_URL);
            // Refresh opens PersonalPublishActivity. Otherwise a non-empty url goes through
            // PageTransferManager, which may return null, and no url gives null.
            Intent target = refresh ? new Intent(context, PersonalPublishActivity.class)
                    : TextUtils.isEmpty(url) ? null : PageTransferManager.getJumpIntentByProtocol(context, url);
            if (target == null) {
                // This fallback can also be null, and then the notification has no tap action.
                target = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            }
            // Notification channels exist only from Android 8. Creating an existing channel again
            // is allowed, so this runs on every broadcast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "提醒", NotificationManager.IMPORTANCE_DEFAULT));
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.ic_popup_reminder)
                    .setContentTitle(refresh ? context.getString(R.string.setting_publiser_refresh_notify) : intent.getStringExtra(EXTRA_TITLE))
                    .setContentText(refresh ? context.getString(R.string.refresh_alarm_notify_content) : intent.getStringExtra(EXTRA_CONTENT))
                    .setAutoCancel(true);
            if (target != null) {
                // A notification tap starts the activity from outside any task, which needs
                // NEW_TASK.
                target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The id's hash is the request code, so each id has its own tap intent and
                // FLAG_UPDATE_CURRENT refreshes its target.
                builder.setContentIntent(PendingIntent.getActivity(context, id == null ? 0 : id.hashCode(), target,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            }
            // The tag and the id hash together name the notification, so a second firing for the
            // same id replaces the shown one instead of adding another.
            NotificationManagerCompat.from(context).notify(CHANNEL_ID, id == null ? 0 : id.hashCode(), builder.build());
        }
    }
}
