/*
 * React Native bridge module that drives a debug screen through global settings flags.
 * getConstants reports the current value of each flag under a string key, and switchBtn writes new
 * values back using the same keys, so both must stay in step with the keys the script side sends.
 * clickBtn opens test screens or shows the emulator result, and clickBtn2 switches server
 * environment and then restarts. Each entry point returns at once when there is no current
 * activity. restartApp saves config, finishes the activity stack, starts the launch screen and
 * then kills processes by name, ending with this app's own process.
 */
package com.dortefen.rn.modules.debug;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.facebook.react.bridge.ReactMethod;
import com.dortefen.WubaBasicSetting;
import com.dortefen.WubaSetting;
import com.dortefen.activity.launch.LaunchActivity;
import com.dortefen.activity.more.CookieTestActivity;
import com.dortefen.activity.more.TestManufactureActivity;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.emulator.WubaEmulatorCheckUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.commons.utils.TestHttpRequestUtils;
import com.dortefen.rn.base.ReactApplicationContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;
import com.dortefen.rn.support.test.WubaRNTestManager;
import com.dortefen.trade.api.transfer.demo.DemoJumpActivity;
import com.dortefen.utils.FPSTest.FrameMonitor;
import com.dortefen.utils.TestOptionUtil;
import com.dortefen.views.WubaDialog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public class WBDEBUG extends WubaReactContextBaseJavaModule {

    /**
     * Keys for on/off toggles. The same strings are used in getConstants and matched in switchBtn;
     * SERVER_CHANGE instead carries an environment string and is matched in clickBtn2.
     */
    private static final String CACHE_SWITCH = "CACHE_SWITCH";
    private static final String TEST_SWITCH = "TEST_SWITCH";
    private static final String LEAK_SWITCH = "LEAK_SWITCH";
    private static final String ACTION_SWITCH = "ACTION_SWITCH";
    private static final String HTTP_SWITCH = "HTTP_SWITCH";
    private static final String AUTO_TEST_SWITCH = "AUTO_TEST_SWITCH";
    private static final String WEBVIEW_DEBUG_SWITCH = "WEBVIEW_DEBUG_SWITCH";
    private static final String FPS_TEST_SWITCH = "FPS_TEST_SWITCH";
    private static final String SERVER_CHANGE = "SERVER_CHANGE";

    /**
     * Keys for one-shot actions, matched only in clickBtn. An unknown key does nothing.
     */
    private static final String MANUFACTURE_CLICK = "MANUFACTURE_CLICK";
    private static final String EMULATOR_CHECK_CLICK = "EMULATOR_CHECK_CLICK";
    private static final String JUMPCENTER_CLICK = "JUMPCENTER_CLICK";
    private static final String COOKIE_TEST_CLICK = "COOKIE_TEST_CLICK";
    private static final String RN_TEST_CLICK = "RN_TEST_CLICK";
    private static final String RESTART_CLICK = "RESTART_CLICK";
    private static final String DETAIL_CLICK = "DETAIL_CLICK";

    public static final String MODULE_NAME = "WBDEBUG";

    public WBDEBUG(ReactApplicationContextWrapper reactContext) {
        super(reactContext);
    }

    /**
     * Each value is read from the static settings at the moment this method runs, so the script
     * side sees the flags as they were then. HTTP_SWITCH is the only entry that asks an object for
     * its state, passing the current activity. SERVER_CHANGE is a string, and the rest are
     * booleans.
     */
    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        constants.put(CACHE_SWITCH, WubaSetting.ALL_CACHE_IO);
        constants.put(TEST_SWITCH, WubaSettingCommon.COMMON_TEST_SWITCH);
        constants.put(LEAK_SWITCH, WubaBasicSetting.memoryLeakMonitor);
        constants.put(ACTION_SWITCH, WubaSettingCommon.DUMP_ACTIONLOG);
        constants.put(HTTP_SWITCH, TestHttpRequestUtils.getInstance().isNeedTestHttpRequest(getActivity()));
        constants.put(AUTO_TEST_SWITCH, WubaSettingCommon.AUTO_TEST_SWITCH);
        constants.put(WEBVIEW_DEBUG_SWITCH, WubaSettingCommon.IS_WEBVIEW_CONTENT_DEBUGGABLE);
        constants.put(FPS_TEST_SWITCH, WubaSettingCommon.FPS_TEST_SWITCH);
        constants.put(SERVER_CHANGE, WubaSetting.SERVER_ENVIRONMENT);
        return constants;
    }

    /**
     * Entry point for script-side toggles. The key picks the branch, and each branch writes isOpen
     * to the matching global flags. Most branches then show a toast that names the switch and its
     * new state. An unmatched key changes nothing.
     */
    @ReactMethod
    public void switchBtn(String key, boolean isOpen) {
        if (getActivity() == null) return;
        // One toggle drives all five cache flags together, so they are always left equal after
        // this call.
        if (CACHE_SWITCH.equals(key)) {
            WubaSetting.ALL_CACHE_IO = isOpen;
            WubaSetting.WEB_HTML_CACHE_IO = isOpen;
            WubaSetting.WEB_CACHE_IO = isOpen;
            WubaSetting.NATIVE_CACHE_IO = isOpen;
            WubaSetting.CACHE_IO = isOpen;
            String toastTxt = "缓存开关已" + (isOpen ? "打开" : "关闭");
            ShadowToast.show(Toast.makeText(getActivity(), toastTxt, Toast.LENGTH_LONG));
        } else if (TEST_SWITCH.equals(key)) {
            WubaSettingCommon.COMMON_TEST_SWITCH = isOpen;
            LOGGER.IS_OUTPUT_ANDROIDLOG = isOpen;
            WubaSettingCommon.WEB_ACTION_CHECK = isOpen;
            WubaSettingCommon.COMMON_TEST_SWITCH = isOpen;
            WubaSettingCommon.TIME_POINT_SWITCH = isOpen;
            WubaSetting.GEO_DEBUG = isOpen;
            String toastTxt = "统一测试开关已" + (isOpen ? "打开" : "关闭");
            ShadowToast.show(Toast.makeText(getActivity(), toastTxt, Toast.LENGTH_LONG));
        } else if (LEAK_SWITCH.equals(key)) {
            WubaBasicSetting.memoryLeakMonitor = isOpen;
            String toastTxt = "内存检测开关已" + (isOpen ? "打开" : "关闭") + " 重启应用后生效";
            ShadowToast.show(Toast.makeText(getActivity(), toastTxt, Toast.LENGTH_LONG));
        } else if (ACTION_SWITCH.equals(key)) {
            WubaSettingCommon.DUMP_ACTIONLOG = isOpen;
            String toastTxt = "埋点展示开关已" + (isOpen ? "打开(请确认已开启悬浮窗权限)" : "关闭");
            ShadowToast.show(Toast.makeText(getActivity(), toastTxt, Toast.LENGTH_LONG));
        } else if (HTTP_SWITCH.equals(key)) {
            TestHttpRequestUtils.getInstance().changeTestState(getActivity(), isOpen);
            String toastTxt = "http请求检测" + (isOpen ? "已打开" : "已关闭");
            ShadowToast.show(Toast.makeText(getActivity(), toastTxt, Toast.LENGTH_LONG));
        } else if (AUTO_TEST_SWITCH.equals(key)) {
            WubaSettingCommon.AUTO_TEST_SWITCH = isOpen;
            String toastTxt = "自动化测试开关已" + (isOpen ? "打开" : "关闭");
            ShadowToast.show(Toast.makeText(getActivity(), toastTxt, Toast.LENGTH_LONG));
        } else if (WEBVIEW_DEBUG_SWITCH.equals(key)) {
            WubaSettingCommon.IS_WEBVIEW_CONTENT_DEBUGGABLE = isOpen;
            String toastTxt = "webview远程调试" + (isOpen ? "开启" : "关闭");
            ShadowToast.show(Toast.makeText(getActivity(), toastTxt, Toast.LENGTH_LONG));
        } else if (FPS_TEST_SWITCH.equals(key)) {
            WubaSettingCommon.FPS_TEST_SWITCH = isOpen;
            if (isOpen) {
                FrameMonitor.getInstance(getActivity()).start();
            } else {
                FrameMonitor.getInstance(getActivity()).stop();
            }
        }
    }

    /**
     * Only SERVER_CHANGE is handled here. env becomes the server environment, and DEBUG is true
     * only when env is exactly "pre"; any other value, including null, leaves it false. The app
     * always restarts afterwards.
     */
    @ReactMethod
    public void clickBtn2(String key, String env) {
        if (getActivity() == null) return;

        if (SERVER_CHANGE.equals(key)) {
            WubaSetting.SERVER_ENVIRONMENT = env;
            WubaSettingCommon.DEBUG = false;
            if ("pre".equals(env)) {
                WubaSettingCommon.DEBUG = true;
            }
            restartApp();
        }

    }

    /**
     * One-shot debug actions. Most of them start a test activity from the current activity.
     * RN_TEST_CLICK hands the activity to the RN test manager, and RESTART_CLICK uses the same
     * restart path as an environment change.
     */
    @ReactMethod
    public void clickBtn(String key) {
        if (getActivity() == null) return;
        if (MANUFACTURE_CLICK.equals(key)) {
            Intent intent = new Intent(getActivity(), TestManufactureActivity.class);
            getActivity().startActivity(intent);
        } else if (EMULATOR_CHECK_CLICK.equals(key)) {
            // An empty or null tag is shown as a real device. Otherwise the dialog says the app is
            // running on an emulator and shows the tag. The dialog's single button only dismisses
            // it.
            String emulatorTag = WubaEmulatorCheckUtils.checkEmulatorTag();
            StringBuffer sb = new StringBuffer();
            if (TextUtils.isEmpty(emulatorTag)) {
                sb.append("当前运行环境是真机");
            } else {
                sb.append("当前运行环境是模拟器，");
                sb.append("模拟器tag：");
                sb.append(emulatorTag);
            }
            WubaDialog.Builder builder = new WubaDialog.Builder(getActivity());
            builder.setMessage(sb.toString())
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        } else if (JUMPCENTER_CLICK.equals(key)) {
            Intent intent = new Intent(getActivity(), DemoJumpActivity.class);
            getActivity().startActivity(intent);
        } else if (COOKIE_TEST_CLICK.equals(key)) {
            Intent intent = new Intent(getActivity(), CookieTestActivity.class);
            getActivity().startActivity(intent);
        } else if (RN_TEST_CLICK.equals(key)) {
            WubaRNTestManager.getInstance().startRNTestActivity(getActivity());
        } else if (RESTART_CLICK.equals(key)) {
            restartApp();
        } else if (DETAIL_CLICK.equals(key)) {
            // Opens the system application-details settings page for this package. It builds a URI
            // of the form "package:<packageName>" with no fragment.
            Intent tent = new Intent();
            tent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            tent.setData(Uri.fromParts("package", getActivity().getPackageName(),
                    null));
            getActivity().startActivity(tent);
        }
    }

    /**
     * 重启app
     */
    private void restartApp() {
        TestOptionUtil.saveConfig();

        if (Build.VERSION.SDK_INT < 16) {
            ActivityCompat.finishAffinity(getActivity());

        } else {
            getActivity().finishAffinity();// 结束finish所有activity
        }

        Intent intent = new Intent(getActivity(), LaunchActivity.class);
        getActivity().startActivity(intent);

        killProcessName(getActivity(), "com.dortefen.plugin.process");
        killProcessName(getActivity(), getContext().getPackageName() + ":downloadapkservice");
        killProcessName(getActivity(), getContext().getPackageName());
    }

    /**
     * Looks up the running process list and kills the first one whose name equals processName
     * exactly. The break stops after one match, and nothing happens if no process matches. The
     * app's own package name is matched as the main process name.
     */
    public static void killProcessName(Context context, String processName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am
                .getRunningAppProcesses();
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = appProcesses.iterator();
        while (iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo appProcess = iterator
                    .next();
            if (appProcess.processName.equals(processName)) {
                LOGGER.d("DebugModule", "kill my process name=" + processName);
                android.os.Process.killProcess(appProcess.pid);
                break;
            }
        }
    }

}
