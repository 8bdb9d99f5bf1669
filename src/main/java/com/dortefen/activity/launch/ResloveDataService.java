/*
 * Runs AppMaindianUtils.appListMaidian in onHandleIntent as background work, started through the
 * static start helper. onCreate loads split resources before the base class sets up. Any exception
 * from the work is logged and reported through actionObserveLog instead of propagating. Binding is
 * not supported, since onBind returns null.
 */
package com.dortefen.activity.launch;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.service.BaseIntentService;
import com.dortefen.utils.AppMaindianUtils;

public class ResloveDataService extends BaseIntentService {

    private static final String TAG = "ResloveDataService";

    public ResloveDataService() {
        super("ResloveDataService");
    }

    @Override
    public void onCreate() {
        // Split resources are loaded before super.onCreate, so they are in place before the base
        // class initializes.
        SplitInstallHelper.loadResources(this);
        super.onCreate();
        LOGGER.d(TAG, "ResloveDataService onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            AppMaindianUtils.appListMaidian(this);
        } catch (Exception e) {
            LOGGER.e(TAG, "onHandleIntent", e);
            AppMaindianUtils.actionObserveLog(this, "serviceException", e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LOGGER.d(TAG, "ResloveDataService onDestroy");
    }

    public static void start(Context context) {
        Intent service = new Intent();
        service.setClass(context, ResloveDataService.class);
        context.startService(service);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
