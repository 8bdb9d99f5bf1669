/*
 * Handles the account being connected elsewhere. If the user is inside the chat screens it opens
 * the kick-out alert; otherwise it posts a notification titled with the app's label. In both cases
 * it then writes an action log entry and unbinds push for the IM user.
 */
package com.dortefen.imsg.kickoff;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.im.activity.IMKickOutActivity;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.lifecycle.IMLifeCycleManager;
import com.dortefen.imsg.notification.IMNotificationManager;

public class KickOffManager {

    public static void dealKickOff() {
        Context appContext = AppEnv.mAppContext;
        // Without an application context nothing runs, including the action log and the push
        // unbinding.
        if (appContext == null) {
            return;
        }
        if(IMLifeCycleManager.isInIM()) {
            IMKickOutActivity.launchAlertKick("您的消息在别处连接，请重新连接！");
        }else {
            IMNotificationManager.showKickOffNotification(appContext, getAppName(appContext), "您的消息在别处连接，请重新连接！");
        }
        ActionLogUtils.writeActionLogNC(appContext, "im", "tipoffline");
        // Runs after the user has been told, whichever branch was taken.
        IMClient.getIMUserHandle().unbindPush();
    }

    public static String getAppName(Context context){
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(),0);
            return packageInfo.applicationInfo.loadLabel(packageManager).toString();
        } catch (Exception e) {
            LOGGER.e("im_wuba", "KickOffManager:getAppName:", e);
        }
        // Reached only when the package lookup or label loading throws. The error is logged and a
        // fixed label is returned instead.
        return "58同城";
    }
}
