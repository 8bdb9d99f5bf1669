/*
 * Picks a short Chinese message for the cause of a failed request (no connection, timeout, parse
 * failure, other I/O error or generic failure) and shows it as a short toast through ShadowToast.
 */
package com.dortefen.commons.network;

import android.content.Context;
import android.widget.Toast;

import com.dortefen.commoncode.network.NoConnectionError;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.commons.sysextention.exception.CommParseException;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Tells the user why a request failed.
 */
public class ExceptionUtil {

    public static void ToastReasonForFailure(Context context, Exception e) {
        if (context == null) {
            return;
        }
        String msg;
        // Order matters: UnknownHostException and SocketTimeoutException are IOExceptions, so they
        // are checked before the IOException branch; a null exception matches nothing and gets the
        // generic message.
        if (e instanceof NoConnectionError || e instanceof UnknownHostException) {
            msg = "网络未连接，请检查网络设置";
        } else if (e instanceof SocketTimeoutException) {
            msg = "网络连接超时，请稍后重试";
        } else if (e instanceof CommParseException) {
            msg = "数据解析失败，请稍后重试";
        } else if (e instanceof IOException) {
            msg = "网络异常，请稍后重试";
        } else {
            msg = "请求失败，请稍后重试";
        }
        ShadowToast.show(Toast.makeText(context, msg, Toast.LENGTH_SHORT));
    }
}
