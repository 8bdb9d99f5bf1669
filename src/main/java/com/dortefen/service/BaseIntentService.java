/*
 * Base class for the app's IntentServices that survives an OutOfMemoryError in onCreate: it logs
 * it, sets isInitFail, and reports a new OutOfMemoryError whose message holds the memory figures
 * from errorLog. While the flag is set, onStart and onDestroy return without calling super, so no
 * intent is handed on for processing.
 */
package com.dortefen.service;

import android.app.ActivityManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.dortefen.commons.crash.CatchUICrashManager;
import com.dortefen.commons.log.LOGGER;

public abstract class BaseIntentService extends IntentService {
    private static final String TAG = "BaseIntentService";

    /**
     * Package-private and set only in onCreate; it stays true for the life of this instance.
     */
    boolean isInitFail = false;

    public BaseIntentService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        try {
            super.onCreate();
        } catch (OutOfMemoryError e) {
            LOGGER.e(TAG, "oncreate error", e);
            isInitFail = true;
            CatchUICrashManager.getInstance().sendToBugly(new OutOfMemoryError(errorLog()));
        }
    }
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // A positive value lowers the worker thread below the default priority of 0; subclasses
        // that override onHandleIntent lose this unless they call super.
        android.os.Process.setThreadPriority(9);
    }

    /**
     * Builds a string such as "BaseIntentService max=…|total=…|free=…|availmem=…"; if the memory
     * query throws, it returns an empty string.
     */
    private String errorLog(){
        String errorLog = "";
        try {
            ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memInfo);//获得系统可用内存，保存在MemoryInfo对象上
            Runtime info = Runtime.getRuntime();
            long maxMem = info.maxMemory();
            long freeMem = info.freeMemory();
            errorLog = "BaseIntentService max=" + maxMem + "|total=" + info.totalMemory()
                    + "|free=" + freeMem + "|availmem=" + memInfo.availMem;
        } catch (Exception e) {
            LOGGER.e(TAG, "errorLog", e);
        }
        return errorLog;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Without super.onStart no intent is passed on, so onHandleIntent never runs for this
        // start.
        if(isInitFail) {
            LOGGER.e(TAG, "oncreate OutOfMemoryError");
            return;
        }
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        if(isInitFail) {
            LOGGER.e(TAG, "oncreate OutOfMemoryError");
            return;
        }
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
}
