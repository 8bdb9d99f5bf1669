/*
 * Starts the application in two stages. attachBaseContext does early bug, data and privacy setup;
 * onCreate then runs Qigsaw and the remaining initialisation, which is skipped in processes that
 * are neither the main nor the background process.
 */
package com.dortefen.application;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.tencent.bugly.crashreport.BuglyLog;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.qigsaw.QigsawManager;
import com.dortefen.utils.ProcessUtil;
import com.dortefen.walle.components.ComManager;

public class WubaHybridApplication extends Application {
    private static final String TAG = "Application";
    /**
     * Created when the class loads, but init runs only in attachBaseContext, so a getProperty call
     * made before that reaches a resolver whose init has not run.
     */
    private static AppDataResolver sDataResolver = new AppDataResolver();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        AppBugHelper.bugHelpInit(this);
        sDataResolver.init(this);
        PrivacyInstrumentation.attach(this);
        LOGGER.d(TAG, "attachBaseContext");
    }


    /**
     * Called from onCreate after super.onCreate, not by the system. The Qigsaw call comes before
     * the process check, so it runs in every process.
     */
    private void attachBaseContext() {
        QigsawManager.applicatonAttachBaseContext(this);
        Log.i("Qigsaw", "applicatonAttachBaseContext");
        if (skipNoAppProcess()) return;
        AppHelper.get().attachApp(this);
        new AppCompactResolver().fix(this);

        // The JLibrary entry runs only on API 21 and later in the main process. Any Throwable it
        // raises is logged, so a failure there does not stop start-up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && ProcessUtil.isMainProcess(this)) {
            try {
                JLibrary.InitEntry(this);
            } catch (Throwable e) {
                Log.e(TAG, "msa init",  e);
            }
        }
    }

    private boolean skipNoAppProcess() {
        return !ProcessUtil.isMainProcess(this) && !ProcessUtil.isBackgroundProcess(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        attachBaseContext();
        onCreateExeute();
    }

    private void onCreateExeute() {
        LOGGER.d(TAG, "onCreate");
        long time = System.currentTimeMillis();

        if (!skipNoAppProcess()) {
            new GanjiData().clearDataDir(this);
            ComManager.init(this);
            new MultiDexProcessor().process(this, new MultiDexLifeCycleImpl());
        }
        // Logs the process name and how many milliseconds this method took; if work began at t and
        // ended at t+40, it logs 40.
        LOGGER.d(TAG, ProcessUtil.getProcessName() + ":applicaton-onCreate():" + (System.currentTimeMillis() - time));
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (skipNoAppProcess()) return;
        try {
            BuglyLog.d(TAG, "onLowMemory mCurrentProcessName=" + ProcessUtil.getProcessName());
        } catch (Throwable e) {
            Log.e(TAG, "onLowMemory error", e);
        }
    }

    @Override
    public Resources getResources() {
        // QigsawManager is handed the resources on every call before they are returned.
        QigsawManager.applicationGetResources(super.getResources());
        return super.getResources();
    }

    public static String getProperty(String key) {
        return sDataResolver.getProperty(key);
    }
}
