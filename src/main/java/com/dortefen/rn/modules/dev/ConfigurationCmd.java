/*
 * Builds a snapshot of fourteen developer switches as a map of booleans and returns it to
 * DevPostman, which passes the map straight to the JS callback. The values come from static
 * settings fields, plus two lookups that use the activity. The command ignores its cmd and params
 * arguments and does nothing with activity results.
 */
package com.dortefen.rn.modules.dev;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.dortefen.WubaBasicSetting;
import com.dortefen.WubaSetting;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.utils.TestHttpRequestUtils;
import com.dortefen.utils.WubaPersistentUtils;

public class ConfigurationCmd implements NativeCommand<WritableMap> {
    public ConfigurationCmd() {
    }

    @Override
    public WritableMap execute(Activity activity, @NonNull String cmd, @Nullable ReadableMap params) {
        // Each key here matches a DevPostman constant and one of its shared boolean switch names,
        // so JS reads this map with the same names it toggles.
        WritableMap result = Arguments.createMap();
        // API_ENV is true only when the server environment string equals "off"; any other value,
        // including a different letter case, reports false.
        result.putBoolean("API_ENV", WubaSetting.SERVER_ENVIRONMENT.equals("off"));
        result.putBoolean("FLOATING_LOG", WubaSettingCommon.DUMP_ACTIONLOG);
        result.putBoolean("ACTION_LOG_UPLOAD", WubaSettingCommon.ACTIONLOG_IMMEDIATE_REPORT_SWITCH);
        result.putBoolean("OOM_DETECT", WubaBasicSetting.memoryLeakMonitor);
        result.putBoolean("BLOCK_DETECT", WubaBasicSetting.overTimeMonitor);
        result.putBoolean("WEB_VIEW_DEBUG", WubaSettingCommon.IS_WEBVIEW_CONTENT_DEBUGGABLE);
        result.putBoolean("NATIVE_FPS_DETECT", WubaSettingCommon.FPS_TEST_SWITCH);
        result.putBoolean("REACT_NATIVE_FPS_DETECT", WubaSetting.SHOW_RN_JS_FPS);
        // HTTP_REQUEST_DETECT and DARK_MODE_SWITCH are the two entries that depend on the passed
        // activity rather than on a static field.
        result.putBoolean("HTTP_REQUEST_DETECT", TestHttpRequestUtils.getInstance().isNeedTestHttpRequest(activity));
        result.putBoolean("COMMON_TEST", WubaSettingCommon.COMMON_TEST_SWITCH);
        result.putBoolean("AUTO_TEST", WubaSettingCommon.AUTO_TEST_SWITCH);
        result.putBoolean("PROCESSLIST_ENABLE", WubaSetting.PROCESSLIST_REPORT_ENABLE);
        result.putBoolean("CACHE_SWITCH", WubaSetting.ALL_CACHE_IO);
        result.putBoolean("DARK_MODE_SWITCH", WubaPersistentUtils.isDarkMode(activity));
        return result;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int responseCode, Intent intent) {
    }
}
