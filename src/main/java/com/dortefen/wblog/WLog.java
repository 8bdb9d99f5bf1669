package com.dortefen.wblog;

import android.util.Log;

/**
 * Category log of the modules (video calls, user center); hands on to
 * {@link com.dortefen.commons.wlog.WLog}.
 */
public class WLog {
    public static final String WLOG_CATE_WRTC = "wrtc";

    public static void d(String tag, String cate, String msg) {
        com.dortefen.commons.wlog.WLog.log(Log.DEBUG, tag, "[" + cate + "] " + msg);
    }

    public static void e(String tag, String cate, String msg) {
        com.dortefen.commons.wlog.WLog.log(Log.ERROR, tag, "[" + cate + "] " + msg);
    }

    public static void saveUserInfo(String userId) {
        com.dortefen.commons.wlog.WLog.saveUserInfo(userId);
    }
}
