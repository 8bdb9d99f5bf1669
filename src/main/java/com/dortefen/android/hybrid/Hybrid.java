package com.dortefen.android.hybrid;

import android.app.Activity;
import android.content.Context;

import com.dortefen.android.hybrid.external.RegisterWhiteList;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.utils.WebLogger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Set-up of the hybrid layer: the host app's config (city, login, cookies, headers, logging,
 * white list) and the registered action ctrls, keyed by action name.
 */
public class Hybrid {

    private static Context sContext;
    private static SimpleConfig sConfig;
    private static final Map<String, Class<? extends RegisteredActionCtrl>> sActions = new HashMap<>();

    /** The host's answers; each method has a neutral default. */
    public static abstract class SimpleConfig {
        public String city() {
            return null;
        }

        /** The network client the hybrid layer may use (the host's INetWork). */
        public Object networkApi() {
            return null;
        }

        public Class<? extends Activity> feedback() {
            return null;
        }

        public Map<String, Class<? extends RegisteredActionCtrl>> actions() {
            return Collections.emptyMap();
        }

        public boolean isLogin(Context context) {
            return false;
        }

        public void updateCommonCookie(Context context) {
        }

        public void actionLog(Context context, String type, String action, String... params) {
        }

        public Map<String, String> onWebPageReadCommonHeader(Context context, String target) {
            return null;
        }

        public Class<? extends RegisterWhiteList> whitelist() {
            return null;
        }

        public boolean debugEnabled() {
            return false;
        }

        public void writeLog(Class<?> cls, Object... logs) {
        }

        public void handleBackUrlConformEvent(Context context) {
        }

        public boolean enableUseUnnecessaryInternalActions() {
            return false;
        }
    }

    public static void with(Context context, SimpleConfig config) {
        sContext = context == null ? null : context.getApplicationContext();
        sConfig = config;
        WebLogger.INSTANCE.setDebugEnable(config != null && config.debugEnabled());
        if (config != null) {
            Map<String, Class<? extends RegisteredActionCtrl>> actions = config.actions();
            if (actions != null) {
                add(actions);
            }
        }
    }

    /** Registers more action ctrls; a name given again replaces the earlier ctrl. */
    public static synchronized void add(Map<String, Class<? extends RegisteredActionCtrl>> actions) {
        if (actions != null) {
            sActions.putAll(actions);
        }
    }

    public static synchronized Class<? extends RegisteredActionCtrl> getRegisteredAction(String action) {
        return sActions.get(action);
    }

    public static SimpleConfig config() {
        return sConfig;
    }

    public static Context context() {
        return sContext;
    }
}
