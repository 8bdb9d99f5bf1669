package com.dortefen.activity.command;

import android.app.Activity;
import android.app.Application;

import com.dortefen.application.ForegroundHelper;
import com.dortefen.commons.thread.BatchIntentService;

/**
 * Each time the app comes to the foreground, runs the "DirectCommand" job
 * (DirectCommandService), which reads a command (口令) copied to the clipboard and opens it.
 */
public class MagicCommandForegroundListener implements ForegroundHelper.AppStatusListener {

    private static final String JOB_DIRECT_COMMAND = "DirectCommand";

    private final Application mApplication;

    public MagicCommandForegroundListener(Application application) {
        mApplication = application;
    }

    @Override
    public void onForeground(boolean isStartApp, Activity activity) {
        BatchIntentService.execute(mApplication, JOB_DIRECT_COMMAND, null);
    }

    @Override
    public void onBackground() {
        // commands are read only when the app comes back
    }
}
