package com.dortefen.commons.utils;

import android.content.Context;
import android.widget.Toast;

import com.dortefen.commons.toast.ShadowToast;

/**
 * Developer check: while on, pages loaded over plain http (not https) are pointed out with a
 * toast.
 */
public class TestHttpRequestUtils {
    private static final String PREFS = "com.dortefen.test_http";
    private static final String KEY = "need_test_http";
    private static final TestHttpRequestUtils INSTANCE = new TestHttpRequestUtils();

    public static TestHttpRequestUtils getInstance() {
        return INSTANCE;
    }

    public boolean isNeedTestHttpRequest(Context context) {
        return context != null && context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY, false);
    }

    public void changeTestState(Context context, boolean on) {
        if (context != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY, on).apply();
        }
    }

    /**
     * Shows a toast when the check is on and the url is plain http.
     */
    public void checkIsHttpRequest(Context context, String url) {
        if (url != null && url.startsWith("http://") && isNeedTestHttpRequest(context)) {
            ShadowToast.show(Toast.makeText(context, "http请求: " + url, Toast.LENGTH_LONG));
        }
    }
}
