/*
 * Shows an error as a short toast and can be called from any thread.
 */
package com.dortefen.loginsdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 在主线程上提示错误：服务端消息为空时用错误码对应的提示
 */
public final class ErrorToaster {
    private ErrorToaster() {
    }

    public static void show(final Context context, int code, String msg) {
        if (context == null) {
            return;
        }
        // TextUtils.isEmpty is true only for null or "", so a blank server message such as " " is
        // still shown as it is.
        final String text = TextUtils.isEmpty(msg) ? ErrorCode.getErrorMsg(code) : msg;
        // Toast needs the main thread; the text is fixed before posting, so later changes to msg
        // do not reach it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
