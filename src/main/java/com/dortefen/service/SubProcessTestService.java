/*
 * Starts, logs its creation and each start request, and does nothing else; it does not support
 * binding.
 */
package com.dortefen.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.android.play.core.splitinstall.SplitInstallHelper;

public class SubProcessTestService extends Service {

    @Override
    public void onCreate() {
        // Makes split-module resources available before the base service is created.
        SplitInstallHelper.loadResources(this);
        super.onCreate();
        Log.i("Qigsaw", "SubProcessTestService onCreate()");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Log.i("Qigsaw", "SubProcessTestService onStart()");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service can only be started.
        return null;
    }
}
