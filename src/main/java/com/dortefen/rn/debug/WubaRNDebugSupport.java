/*
 * Reads and writes the RN debug server host in the default shared preferences under
 * debug_http_host.
 */
package com.dortefen.rn.debug;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

/**
 * RN调试服务地址，保存在React Native开发支持读取的设置项（debug_http_host）中
 */
public class WubaRNDebugSupport {

    private static final String KEY_DEBUG_HTTP_HOST = "debug_http_host";
    private static final String DEFAULT_PORT = ":8081";

    private WubaRNDebugSupport() {
    }

    private static class Holder {
        private static final WubaRNDebugSupport INSTANCE = new WubaRNDebugSupport();
    }

    public static WubaRNDebugSupport getInstance() {
        return Holder.INSTANCE;
    }

    public String getServerIP(Context context) {
        // Returns an empty string when nothing has been saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_DEBUG_HTTP_HOST, "");
    }

    /**
     * 未写端口时使用默认端口8081
     */
    public void saveServerIP(Context context, String ip) {
        // Example: " devbox " is trimmed and saved as "devbox:8081"; "devbox:9000" keeps its port;
        // blank input saves an empty string; a null ip throws.
        String host = ip.trim();
        if (!TextUtils.isEmpty(host) && !host.contains(":")) {
            host = host + DEFAULT_PORT;
        }
        // apply writes asynchronously.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_DEBUG_HTTP_HOST, host).apply();
    }
}
