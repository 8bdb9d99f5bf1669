/*
 * Starts the Bugly crash reporter when WubaSetting.IS_OPEN_QQ_BUGLY is set, and links it to
 * CatchUICrashManager for JavaScript monitoring and caught exceptions. It reads the version,
 * suffix and release fields that AppDataResolver.initWubaSetting assigns, so those must be filled
 * first. Any Throwable during setup is logged and the remaining steps are skipped.
 */
package com.dortefen.application;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.tencent.bugly.crashreport.CrashReport;
import com.dortefen.WubaSetting;
import com.dortefen.bugly.SaveFileCrashHandleCallback;
import com.dortefen.commons.AppCommonInfo;
import com.dortefen.commons.crash.CatchUICrashManager;
import com.dortefen.commons.crash.ICrashListener;
import com.dortefen.commons.crash.IJavaScriptCrashLiseneter;
import com.dortefen.commons.deviceinfo.DeviceInfoUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.utils.ProcessUtil;

public class BuglyInitializer {

    private static final String TAG = BuglyInitializer.class.getSimpleName();


    public static void initBugly(Context context) {
        if (WubaSetting.IS_OPEN_QQ_BUGLY) {
            try {
                String version;
                CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
                strategy.setAppChannel(AppCommonInfo.sChannelId);
                // The version is versionCode-buglyVersion plus an optional suffix: 1020 and a1
                // give 1020-a1, and with suffix x the result is 1020-a1-x.
                version = AppCommonInfo.sVersionCodeStr + "-" + WubaSetting.QQ_BUGLY_VERSION;
                if (!TextUtils.isEmpty(WubaSetting.AAB_BUGLY_SUFFIX)) {
                    version = version + "-" + WubaSetting.AAB_BUGLY_SUFFIX;
                    Log.i(TAG, version);
                }
                strategy.setAppVersion(version);
                strategy.setAppReportDelay(5 * 1000);
                // Only non-release builds also save crash details through
                // SaveFileCrashHandleCallback.
                if (!WubaSetting.IS_RELEASE_PACKGAGE) {
                    strategy.setCrashHandleCallback(new SaveFileCrashHandleCallback(context));
                }

                // Uploads from the main process, or from any process whose name cannot be read.
                strategy.setUploadProcess(TextUtils.isEmpty(ProcessUtil.getProcessName()) || ProcessUtil.isMainProcess(context));
                CrashReport.initCrashReport(context, WubaHybridApplication.getProperty("WB_QQ_BUGLY_APPKEY"), false, strategy);
                // The device IMEI is set as the Bugly user id.
                CrashReport.setUserId(DeviceInfoUtils.getImei(context));
                LOGGER.onlineLog("bugly init success buglyversion=" + strategy.getAppVersion());
                // Lets CatchUICrashManager turn Bugly JavaScript monitoring on or off for a
                // WebView and forward caught exceptions to Bugly.
                CatchUICrashManager.getInstance().registerJSCrashListener(new IJavaScriptCrashLiseneter() {
                    @Override
                    public boolean setJSMonitor(WebView webView, boolean b) {
                        return CrashReport.setJavascriptMonitor(webView, b);
                    }
                });
                CatchUICrashManager.getInstance().registerCrashListener(new ICrashListener() {
                    @Override
                    public void sendToBugly(Throwable e) {
                        CrashReport.postCatchedException(e);
                    }
                });
            } catch (Throwable e) {
                LOGGER.e(TAG, "", e);
            }
        }
    }

}
