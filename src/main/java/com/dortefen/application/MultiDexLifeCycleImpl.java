/*
 * Implements the two MultiDexProcessor hooks for the application taken from AppHelper at
 * construction. execBeforeMultiDex initializes action logging, shared preferences, the native
 * crypto library and the Rx data manager, resets identity data when running as a cloned app, and
 * starts foreground tracking. execAfterMultiDex reaches WubaInitializer only by reflection,
 * calling getInstance and then initAfterMultiDex on the result.
 */
package com.dortefen.application;

import android.app.Application;
import android.util.Log;

import com.dortefen.InitBeforeMultidex;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.aes.Exec;
import com.dortefen.commons.crash.CatchUICrashManager;
import com.dortefen.commons.deviceinfo.DeviceInfoUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.CoreDataUtils;
import com.dortefen.utils.ApplicationUtils;
import com.dortefen.utils.DeviceUtil;
import com.dortefen.utils.PreferencesContextUtils;
import com.dortefen.utils.PrivatePreferencesUtils;
import com.dortefen.utils.ProcessUtil;
import com.dortefen.utils.WubaPersistentUtils;

public class MultiDexLifeCycleImpl implements MultiDexProcessor.MultiDexLifeCycle {



    private Application mApp;

    public MultiDexLifeCycleImpl() {
        mApp = AppHelper.getApp();
    }

    @Override
    public void execBeforeMultiDex() {
        ActionLogSDKInitiator.init(mApp);
        InitBeforeMultidex.initSP(mApp);
        PreferencesContextUtils.setContext(mApp);
        try {
            // Catches Error rather than Exception, because a native library that fails to load is
            // thrown as an Error such as UnsatisfiedLinkError; the failure is flagged and logged,
            // and startup continues.
            Exec.loadSoAndInit(mApp);
        } catch (Error e) {
            ApplicationUtils.setIsSOFail(true);
            LOGGER.s(new RuntimeException("加密解密so丢失" + e.toString()));
        }
        InitBeforeMultidex.initRxDataManager(mApp);
        handleCloneApp(mApp);
        GroundMonitor groundMonitor = new GroundMonitor();
        groundMonitor.init(mApp);


    }

    /**
     * 函数描述： 如果是分身应用，重置设备标识、首次权限请求和已使用App的状态
     *
     * @param appContext
     */
    private void handleCloneApp(Application appContext) {
        if (DeviceUtil.isCloneApp(appContext)) {
            if (ProcessUtil.isMainProcess(appContext)) {
                // Only the main process logs the clone event, while every process performs the
                // reset below.
                ActionLogUtils.writeActionLogNC(appContext, "clone", "click");
            }
            CoreDataUtils.resetDeviceUUID(appContext);
            DeviceInfoUtils.resetImei();
            WubaPersistentUtils.saveFirstRequestPermission(appContext, true);
            PrivatePreferencesUtils.saveBoolean(appContext, "has_used_app", false);

        }
    }


    @Override
    public void execAfterMultiDex() {
        try {

            Class appinitializer = Class.forName("com.dortefen.application.WubaInitializer");
            // getInstance is invoked as a static method, so invoke ignores the receiver argument
            // passed here.
            Object insatnce = appinitializer.getMethod("getInstance").invoke(appinitializer);
            appinitializer.getMethod("initAfterMultiDex").invoke(insatnce);
            Log.i("execAfterMultiDex", "thread =>" + Thread.currentThread().getName());
        } catch (Exception e) {
            LOGGER.e("MultiDexLifeCycleImpl", "reflection invoke error", e);
            // Any reflective failure is logged and reported, and startup is not aborted.
            CatchUICrashManager.getInstance().sendToBugly(e);
        }
    }
}
