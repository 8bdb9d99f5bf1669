/*
 * Implementations build the RemoteViews for a notification from a NotificationBean, and later act
 * on the click intents those views send back.
 */
package com.dortefen.notification.ViewControl;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.dortefen.notification.model.NotificationBean;

/**
 * 一种通知栏工具条样式：生成通知的视图，并处理其中入口的点击
 */
public interface NotificationViewControl {
    RemoteViews createView(Context context, NotificationBean bean, Notification notification);

    void handleEvent(Intent intent);
}
