/*
 * Api.parse fills every field except bitmap, which it leaves null; notificationItemlist stays null
 * when the json has no data array.
 */
package com.dortefen.notification.model;

import android.graphics.Bitmap;

import java.util.List;

/**
 * 常驻通知栏工具条的数据：code 为 200 时有效，type 决定展示样式，每一项是一个入口
 */
public class NotificationBean {
    public int code;
    public int type;
    public String version;
    public List<NotificationItemBean> notificationItemlist;

    public static class NotificationItemBean {
        public String title;
        public String icon;
        /** 点击跳转协议 */
        public String action;
        public Bitmap bitmap;
    }
}
