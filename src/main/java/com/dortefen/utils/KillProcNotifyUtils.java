/*
 * Shows an ongoing notification whose tap sends a package-scoped broadcast; a receiver registered
 * once per process on the application context cancels the notification and kills the process.
 * Calls may repeat: the receiver is not registered twice and the same notification id replaces the
 * earlier one.
 */
package com.dortefen.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Process;

import com.dortefen.mainframe.R;

/**
 * 测试包的常驻通知：点一下结束本进程（便于重走冷启动）
 */
public class KillProcNotifyUtils {
    private static final int NOTIFICATION_ID = 0x4b1;
    private static final String CHANNEL_ID = "kill_proc";
    /**
     * The synchronized method keeps two calls from registering twice.
     */
    private static boolean sRegistered;

    public static synchronized void showNotification(Context context) {
        // Falls back to the given context when no application context is returned.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String action = app.getPackageName() + ".KILL_PROC";
        if (!sRegistered) {
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    NotificationManager manager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (manager != null) {
                        // Cancelled first, since an ongoing notification would otherwise stay
                        // after the process dies.
                        manager.cancel(NOTIFICATION_ID);
                    }
                    Process.killProcess(Process.myPid());
                }
            };
            // From API 33 the receiver is registered as not exported, so other apps cannot send it
            // this action.
            if (Build.VERSION.SDK_INT >= 33) {
                app.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
            } else {
                app.registerReceiver(receiver, new IntentFilter(action));
            }
            sRegistered = true;
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // Channels exist from API 26; re-creating one with the same id does not add another.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "调试", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(app, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(app);
        }
        // The explicit package keeps the broadcast inside this app; FLAG_IMMUTABLE fixes the
        // intent's contents.
        PendingIntent kill = PendingIntent.getBroadcast(app, 0, new Intent(action).setPackage(app.getPackageName()),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(R.drawable.mipush_small_notification)
                .setContentTitle(app.getString(R.string.kill_proc_notify_title))
                .setContentText(app.getString(R.string.kill_proc_notify_text))
                .setOngoing(true)
                .setContentIntent(kill);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
