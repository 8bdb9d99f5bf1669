/*
 * Runs once: the first call with a non-null application fills AppEnv.mAppContext if it is still
 * empty. A null call leaves it open for a later try.
 */
package com.dortefen.application;

import android.content.Context;

import com.dortefen.commons.AppEnv;

/**
 * 埋点 SDK 初始化：在任何埋点写入之前提供应用上下文；只执行一次
 */
class ActionLogSDKInitiator {
    private static boolean sInited = false;

    static synchronized void init(Context application) {
        if (sInited || application == null) {
            return;
        }
        sInited = true;
        if (AppEnv.mAppContext == null) {
            AppEnv.mAppContext = application.getApplicationContext();
        }
    }
}
