/*
 * Reacts to foreground and background switches reported by GroundDetectLifecycle. On each switch
 * it records an entry or exit action log, stores the background flag in preferences and notifies
 * BackgroundStatusManager. init must be called with the application: it keeps the application
 * context for these calls and registers the lifecycle tracker with this object as its listener.
 */
package com.dortefen.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.hybrid.CommonWebActivity;
import com.dortefen.utils.DangerousUtils;

/**
 * 前台&&后台监听逻辑
 */
public class GroundMonitor implements GroundDetectLifecycle.GroundDetectListener {

    private Context mContext;

    public void init(Application application) {
        mContext = application.getApplicationContext();
        application.registerActivityLifecycleCallbacks(new GroundDetectLifecycle(this));
    }

    @Override
    public void onForeground() {
        PublicPreferencesUtils.saveIsBackGround(false);
        ActionLogUtils.writeActionLogNC(mContext, "visitapp", "entry");
        BackgroundStatusManager.notifyBackgroundStatus(mContext, false);
    }

    @Override
    public void onBackground(Activity activity) {
        ActionLogUtils.writeActionLogNC(mContext, "visitapp", "exit");
        if (DangerousUtils.inFinance && activity instanceof CommonWebActivity) {
            //退后台时间
            ((CommonWebActivity) activity).actionLogBackground();
        }
        // The exit log is written before startSendLog is called, so that entry already exists when
        // sending begins.
        ActionLogUtils.startSendLog(mContext);
        PublicPreferencesUtils.saveIsBackGround(true);
        BackgroundStatusManager.notifyBackgroundStatus(mContext, true);
    }

}
