/*
 * initialize stores the application context and restores the saved values at once; without it,
 * sp() returns null and both methods return early. Values move between the static fields of
 * WubaSetting and WubaSettingCommon and one preferences file, key by key, each under its field's
 * own name.
 */
package com.dortefen.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dortefen.WubaSetting;
import com.dortefen.commons.WubaSettingCommon;

/**
 * Test builds: the debug switches of the developer pages (server environment, log dumps, web
 * debugging, FPS, caches...) live in static settings; this keeps them across process restarts.
 * {@link #saveConfig()} writes the current values, {@link #readTestConfig()} puts them back.
 * Release builds keep their built-in settings.
 */
public class TestOptionUtil {

    private static final String FILE = "test_options";
    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
        readTestConfig();
    }

    private static SharedPreferences sp() {
        return sContext == null ? null : sContext.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * Can be called again after initialize to reset the static fields to the last saved values,
     * discarding changes that were not saved.
     */
    public static void readTestConfig() {
        SharedPreferences sp = sp();
        // SERVER_ENVIRONMENT serves as the marker that saveConfig has run, since saveConfig writes
        // every key in one edit; until then the built-in values stay untouched.
        if (sp == null || WubaSetting.IS_RELEASE_PACKGAGE || !sp.contains("SERVER_ENVIRONMENT")) {
            return;
        }
        // Each read defaults to the field's current value, so a key absent from the file keeps its
        // built-in setting.
        WubaSetting.SERVER_ENVIRONMENT = sp.getString("SERVER_ENVIRONMENT", WubaSetting.SERVER_ENVIRONMENT);
        WubaSetting.PROCESSLIST_REPORT_ENABLE = sp.getBoolean("PROCESSLIST_REPORT_ENABLE", WubaSetting.PROCESSLIST_REPORT_ENABLE);
        WubaSetting.SHOW_RN_JS_FPS = sp.getBoolean("SHOW_RN_JS_FPS", WubaSetting.SHOW_RN_JS_FPS);
        WubaSetting.GEO_DEBUG = sp.getBoolean("GEO_DEBUG", WubaSetting.GEO_DEBUG);
        WubaSetting.ALL_CACHE_IO = sp.getBoolean("ALL_CACHE_IO", WubaSetting.ALL_CACHE_IO);
        WubaSetting.WEB_HTML_CACHE_IO = sp.getBoolean("WEB_HTML_CACHE_IO", WubaSetting.WEB_HTML_CACHE_IO);
        WubaSetting.WEB_CACHE_IO = sp.getBoolean("WEB_CACHE_IO", WubaSetting.WEB_CACHE_IO);
        // From here on the flags belong to WubaSettingCommon. Keys and field names match one to
        // one with the save list below, and a new switch has to be added to both methods to
        // survive a restart.
        WubaSettingCommon.DEBUG = sp.getBoolean("DEBUG", WubaSettingCommon.DEBUG);
        WubaSettingCommon.DUMP_ACTIONLOG = sp.getBoolean("DUMP_ACTIONLOG", WubaSettingCommon.DUMP_ACTIONLOG);
        WubaSettingCommon.ACTIONLOG_IMMEDIATE_REPORT_SWITCH = sp.getBoolean("ACTIONLOG_IMMEDIATE_REPORT_SWITCH", WubaSettingCommon.ACTIONLOG_IMMEDIATE_REPORT_SWITCH);
        WubaSettingCommon.IS_WEBVIEW_CONTENT_DEBUGGABLE = sp.getBoolean("IS_WEBVIEW_CONTENT_DEBUGGABLE", WubaSettingCommon.IS_WEBVIEW_CONTENT_DEBUGGABLE);
        WubaSettingCommon.FPS_TEST_SWITCH = sp.getBoolean("FPS_TEST_SWITCH", WubaSettingCommon.FPS_TEST_SWITCH);
        WubaSettingCommon.COMMON_TEST_SWITCH = sp.getBoolean("COMMON_TEST_SWITCH", WubaSettingCommon.COMMON_TEST_SWITCH);
        WubaSettingCommon.WEB_ACTION_CHECK = sp.getBoolean("WEB_ACTION_CHECK", WubaSettingCommon.WEB_ACTION_CHECK);
        WubaSettingCommon.TIME_POINT_SWITCH = sp.getBoolean("TIME_POINT_SWITCH", WubaSettingCommon.TIME_POINT_SWITCH);
        WubaSettingCommon.AUTO_TEST_SWITCH = sp.getBoolean("AUTO_TEST_SWITCH", WubaSettingCommon.AUTO_TEST_SWITCH);
    }

    public static void saveConfig() {
        SharedPreferences sp = sp();
        // Release builds neither write nor read the file, so saved test values never reach them.
        if (sp == null || WubaSetting.IS_RELEASE_PACKGAGE) {
            return;
        }
        // All sixteen values go in one editor and one apply, so the file always holds a complete
        // set; apply updates memory at once and writes to disk later.
        sp.edit()
                .putString("SERVER_ENVIRONMENT", WubaSetting.SERVER_ENVIRONMENT)
                .putBoolean("PROCESSLIST_REPORT_ENABLE", WubaSetting.PROCESSLIST_REPORT_ENABLE)
                .putBoolean("SHOW_RN_JS_FPS", WubaSetting.SHOW_RN_JS_FPS)
                .putBoolean("GEO_DEBUG", WubaSetting.GEO_DEBUG)
                .putBoolean("ALL_CACHE_IO", WubaSetting.ALL_CACHE_IO)
                .putBoolean("WEB_HTML_CACHE_IO", WubaSetting.WEB_HTML_CACHE_IO)
                .putBoolean("WEB_CACHE_IO", WubaSetting.WEB_CACHE_IO)
                .putBoolean("DEBUG", WubaSettingCommon.DEBUG)
                .putBoolean("DUMP_ACTIONLOG", WubaSettingCommon.DUMP_ACTIONLOG)
                .putBoolean("ACTIONLOG_IMMEDIATE_REPORT_SWITCH", WubaSettingCommon.ACTIONLOG_IMMEDIATE_REPORT_SWITCH)
                .putBoolean("IS_WEBVIEW_CONTENT_DEBUGGABLE", WubaSettingCommon.IS_WEBVIEW_CONTENT_DEBUGGABLE)
                .putBoolean("FPS_TEST_SWITCH", WubaSettingCommon.FPS_TEST_SWITCH)
                .putBoolean("COMMON_TEST_SWITCH", WubaSettingCommon.COMMON_TEST_SWITCH)
                .putBoolean("WEB_ACTION_CHECK", WubaSettingCommon.WEB_ACTION_CHECK)
                .putBoolean("TIME_POINT_SWITCH", WubaSettingCommon.TIME_POINT_SWITCH)
                .putBoolean("AUTO_TEST_SWITCH", WubaSettingCommon.AUTO_TEST_SWITCH)
                .apply();
    }
}
