/*
 * Checks whether the installed HMS Core package ("com.huawei.hwid") is recent enough, and fetches
 * an HMS push token when the app is opened from its launcher activity. The token is then handed to
 * PushManager2. The constructor keeps the Context that isHwIdOutdated later uses for its
 * PackageManager lookup. connectHms does not use that Context and works only from the Activity it
 * is given. The token is reported under the type "hw", the same call HmsPushService.onNewToken
 * makes.
 */
package com.dortefen.wbpush.emotionos;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.dortefen.wbpush.core.PushConstants;
import com.dortefen.wbpush.core.PushManager2;
import com.dortefen.wbpush.utils.PushLogger;
import com.dortefen.wbpush.utils.PushSupport;

import java.util.Set;

public class HmsPushHelper {
    private final String tag = HmsPushHelper.class.getName();

    /**
     * isHwIdOutdated needs this set, which happens only when the constructor received a non-null
     * Context, as soon as PushSupport reports support.
     */
    private Context context;


    /**
     * Any Context is kept as given; a non-Application one is only logged, and this helper then
     * holds that Context for as long as it lives.
     */
    public HmsPushHelper(Context context) {
        if (context != null) {
            this.context = context;
            PushLogger.debug(tag, "init push ");
            if (!(this.context instanceof Application)) {
                PushLogger.debug(tag, "context  instanceof is not Application");
            }
        } else {
            PushLogger.debug(tag, "context is null");
        }
    }

    /**
     * Returns true when PushSupport says push is unsupported, or when the versionCode of
     * "com.huawei.hwid" is below PushConstants.minHwIdVersionCode. If the package is not
     * installed, getPackageInfo throws, the exception is caught and the version stays 0, so the
     * package counts as outdated unless the minimum is 0 or less.
     */
    public boolean isHwIdOutdated() {

        // Treated as outdated when not supported
        if (!PushSupport.isSupported()) {
            return true;
        }

        PackageManager packageManager = context.getPackageManager();
        int hivVersion = 0;

        try {
            PackageInfo info = packageManager.getPackageInfo("com.huawei.hwid", 0);
            if (info != null) {
                hivVersion = info.versionCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (hivVersion < PushConstants.minHwIdVersionCode) {
            return true;
        }

        return false;
    }


    /**
     * 华为获取 token
     *
     * @param launcherActivity 含有 LAUNCHER MAIN 属性的Activity
     */
    public void connectHms(Activity launcherActivity) {
        // Any failure from the checks, the config read or getToken is logged and swallowed, so
        // callers get no signal that no token was obtained.
        try {
            PushLogger.debug(tag, "connectHmsService run" + " launcherActivity=" + launcherActivity);

            if (launcherActivity != null) {
                // The activity must have been started by an Intent whose action is ACTION_MAIN and
                // whose categories include CATEGORY_LAUNCHER, both compared ignoring case. Any
                // other start only logs and returns.
                Intent intent = launcherActivity.getIntent();
                String actionName = intent.getAction();

                Set<String> categories = intent.getCategories();

                if (actionName != null && actionName.equalsIgnoreCase(Intent.ACTION_MAIN)) {

                    if (categories != null) {

                        boolean isLaucncher = false;
                        for (String category : categories) {
                            if (category.equalsIgnoreCase(Intent.CATEGORY_LAUNCHER)) {
                                isLaucncher = true;
                                break;
                            }
                        }
                        PushLogger.debug(tag, "connectHmsService run" + " isLaucncher=" + isLaucncher);
                        if (isLaucncher) {
                            // The app id is read from AGConnectServicesConfig under the key
                            // "client/app_id" and is passed as the first argument of getToken.
                            String appId = AGConnectServicesConfig.fromContext(launcherActivity).getString("client/app_id");

                            PushLogger.debug(tag, "hms appid :" + appId);

                            String token = HmsInstanceId.getInstance(launcherActivity).getToken(appId, "HCM");
                            PushLogger.debug(tag, "hms getToken :" + token);

                            // A null or empty token is dropped here. HmsPushService.onNewToken
                            // forwards tokens through the same updateToken call, without this
                            // emptiness check.
                            if (!TextUtils.isEmpty(token)) {
                                PushManager2.getInstance().updateToken("hw", token, true);
                            }
                        } else {
                            PushLogger.debug(tag, "categories is not  CATEGORY_LAUNCHER");
                        }


                    } else {
                        PushLogger.debug(tag, "categories is null ");
                    }


                } else {
                    PushLogger.debug(tag, "action is null or actionName is not ACTION_MAIN");
                }
            }
        } catch (Exception e) {
            PushLogger.error(tag, "connectHmsService exception:" + e.toString());
        }
    }
}
