/*
 * Maps a command name plus the boolean "on" from data onto global debug flags, sometimes showing a
 * toast or starting the frame monitor. Two commands, FLOATING_LOG and NATIVE_FPS_DETECT, need the
 * overlay permission. When it is missing, they ask for it through the current RN fragment and
 * return without changing anything. onActivityResult then sets the flag from whether the
 * permission was granted, so the order is execute, settings screen, then onActivityResult. Null
 * data or an unknown command does nothing.
 */
package com.dortefen.rn.modules.dev;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import com.facebook.react.bridge.ReadableMap;
import com.dortefen.WubaBasicSetting;
import com.dortefen.WubaSetting;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.commons.utils.TestHttpRequestUtils;
import com.dortefen.rn.common.IRNInitialInterface;
import com.dortefen.utils.FPSTest.FrameMonitor;
import com.dortefen.utils.WubaPersistentUtils;

class BooleanToggleCmd implements NativeCommand<Void> {

    /**
     * Request codes used to tell the two permission requests apart when their results come back in
     * onActivityResult. They must stay distinct.
     */
    private static final int REQUEST_CODE_FLOATING_LOG = 43960;
    private static final int REQUEST_CODE_NATIVE_FPS_DETECT = 43961;

    @Override
    public Void execute(Activity activity, @NonNull String cmd, @Nullable ReadableMap data) {
        if (data == null) {
            return null;
        }
        boolean on = data.getBoolean("on");

        // "on" selects environment "off" and "off" selects "test". DEBUG is set false in both
        // cases.
        if ("API_ENV".equals(cmd)) {

            if (on) {
                WubaSetting.SERVER_ENVIRONMENT = "off";
                WubaSettingCommon.DEBUG = false;

            } else {
                WubaSetting.SERVER_ENVIRONMENT = "test";
                WubaSettingCommon.DEBUG = false;
            }
        } else if ("FLOATING_LOG".equals(cmd)) {

            // A true result means permission is missing, so the flag is left as it was. The
            // outcome is settled later in onActivityResult.
            if (requestAlertWindowPermission(activity, REQUEST_CODE_FLOATING_LOG)) {
                return null;
            }

            WubaSettingCommon.DUMP_ACTIONLOG = on;

            String toastTxt = "埋点展示开关已" + (on ? "打开" : "关闭");
            ShadowToast.show(Toast.makeText(activity, toastTxt, Toast.LENGTH_SHORT));
        } else if ("ACTION_LOG_UPLOAD".equals(cmd)) {

            WubaSettingCommon.ACTIONLOG_IMMEDIATE_REPORT_SWITCH = on;
        } else if ("OOM_DETECT".equals(cmd)) {

            WubaBasicSetting.memoryLeakMonitor = on;
        } else if ("BLOCK_DETECT".equals(cmd)) {

            WubaBasicSetting.overTimeMonitor = on;
        } else if ("WEB_VIEW_DEBUG".equals(cmd)) {

            WubaSettingCommon.IS_WEBVIEW_CONTENT_DEBUGGABLE = on;
        } else if ("PROCESSLIST_ENABLE".equals(cmd)) {

            WubaSetting.PROCESSLIST_REPORT_ENABLE = on;
        } else if ("NATIVE_FPS_DETECT".equals(cmd)) {

            // Same permission gate as FLOATING_LOG. If the user later grants the permission,
            // onActivityResult turns FPS detection on, whatever value "on" had here.
            if (requestAlertWindowPermission(activity, REQUEST_CODE_NATIVE_FPS_DETECT)) {
                return null;
            }

            if (on) {
                WubaSettingCommon.FPS_TEST_SWITCH = true;
                FrameMonitor.getInstance(activity).start();

                String toastTxt = "FPS检测开关已打开";
                ShadowToast.show(Toast.makeText(activity, toastTxt, Toast.LENGTH_SHORT));
            } else {
                WubaSettingCommon.FPS_TEST_SWITCH = false;
                FrameMonitor.getInstance(activity).stop();

                String toastTxt = "FPS检测开关已关闭";
                ShadowToast.show(Toast.makeText(activity, toastTxt, Toast.LENGTH_SHORT));
            }
        } else if ("REACT_NATIVE_FPS_DETECT".equals(cmd)) {

            WubaSetting.SHOW_RN_JS_FPS = on;
        } else if ("HTTP_REQUEST_DETECT".equals(cmd)) {

            TestHttpRequestUtils.getInstance().changeTestState(activity, on);
            String toastTxt = "http请求检测" + (on ? "已打开" : "已关闭");
            ShadowToast.show(Toast.makeText(activity, toastTxt, Toast.LENGTH_LONG));
        } else if ("COMMON_TEST".equals(cmd)) {

            WubaSettingCommon.COMMON_TEST_SWITCH = on;
            LOGGER.IS_OUTPUT_ANDROIDLOG = on;
            WubaSettingCommon.WEB_ACTION_CHECK = on;
            WubaSettingCommon.COMMON_TEST_SWITCH = on;
            WubaSettingCommon.TIME_POINT_SWITCH = on;
            WubaSetting.GEO_DEBUG = on;
            String toastTxt = "统一测试开关已" + (on ? "打开" : "关闭");
            ShadowToast.show(Toast.makeText(activity, toastTxt, Toast.LENGTH_LONG));
        } else if ("AUTO_TEST".equals(cmd)) {

            WubaSettingCommon.AUTO_TEST_SWITCH = on;
            String toastTxt = "自动化测试开关已" + (on ? "打开" : "关闭");
            ShadowToast.show(Toast.makeText(activity, toastTxt, Toast.LENGTH_LONG));
        } else if ("CACHE_SWITCH".equals(cmd)) {

            WubaSetting.ALL_CACHE_IO = on;
            WubaSetting.WEB_HTML_CACHE_IO = on;
            WubaSetting.WEB_CACHE_IO = on;
            WubaSetting.NATIVE_CACHE_IO = on;
            WubaSetting.CACHE_IO = on;
            String toastTxt = "缓存开关已" + (on ? "打开" : "关闭");
            ShadowToast.show(Toast.makeText(activity, toastTxt, Toast.LENGTH_LONG));
        } else if ("DARK_MODE_SWITCH".equals(cmd)) {

            WubaPersistentUtils.setDarkMode(activity, on);
            if (on) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            }
            String toastTxt = "深色主题模式" + "已" + (on ? "打开" : "关闭");
            ShadowToast.show(Toast.makeText(activity, toastTxt, Toast.LENGTH_LONG));
        }
        return null;
    }

    /**
     * Returns true when the API level is 23 or higher and the app cannot draw overlays. It starts
     * the settings request only when the activity is an IRNInitialInterface, using that activity's
     * current RN fragment. If the activity is not one, or the launch throws, it still returns true
     * and the caller still leaves its flag unchanged. Below API 23 it always returns false.
     */
    private boolean requestAlertWindowPermission(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (!Settings.canDrawOverlays(activity)) {
                Fragment fragment = null;
                try {
                    if (activity instanceof IRNInitialInterface) {
                        fragment = ((IRNInitialInterface) activity).getCurrentRNFragment();
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        intent.setData(Uri.parse("package:" + activity.getPackageName()));

                        fragment.startActivityForResult(intent, requestCode);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                return true;
            }
        }
        return false;
    }

    /**
     * Finishes a deferred permission request. For FPS, a granted permission turns the flag and
     * monitor on, and a refusal sets the flag false with a toast. For the floating log, the flag
     * becomes exactly whether the overlay permission is now granted. Other request codes are
     * ignored.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_NATIVE_FPS_DETECT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (Settings.canDrawOverlays(activity)) {
                    WubaSettingCommon.FPS_TEST_SWITCH = true;
                    FrameMonitor.getInstance(activity).start();
                    ShadowToast.show(Toast.makeText(activity, "FPS检测开关已打开", Toast.LENGTH_SHORT));
                } else {
                    WubaSettingCommon.FPS_TEST_SWITCH = false;
                    ShadowToast.show(Toast.makeText(activity, "悬浮窗权限未开启", Toast.LENGTH_SHORT));
                }
            }
        } else if (requestCode == REQUEST_CODE_FLOATING_LOG) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                WubaSettingCommon.DUMP_ACTIONLOG = Settings.canDrawOverlays(activity);
                ShadowToast.show(Toast.makeText(activity, WubaSettingCommon.DUMP_ACTIONLOG ? "埋点展示开关已打开" : "悬浮窗权限未开启", Toast.LENGTH_SHORT));
            }
        }
    }

}
