/*
 * Holds the arguments of the setalarm and cancelalarm web calls, and check() rejects a call
 * without an alarm id with error code 1.
 */
package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * setalarm / cancelalarm：按id设置或取消一个提醒 {alarmid, time(毫秒时间戳), title, content, url, callback}
 */
public class CommonAlarmBean extends ActionBean {

    public String alarmId;
    /**
     * Epoch milliseconds. A value at or before the current time makes CommonAlarmCtrl.setAlarm
     * return false and schedule nothing.
     */
    public long time;
    public String title;
    public String content;
    public String url;
    public String callback;

    public CommonAlarmBean(String action) {
        super(action);
    }

    @Override
    protected WebActionErr check() {
        // An empty id is refused as well as null, because the alarm id is the only key that ties a
        // later cancel to its earlier set.
        if (alarmId == null || alarmId.length() == 0) {
            return new WebActionErr(1, "alarmid is required");
        }
        return null;
    }

    @Override
    public String help() {
        return "setalarm: {alarmid, time, title, content, url, callback}; cancelalarm: {alarmid, callback}";
    }
}
