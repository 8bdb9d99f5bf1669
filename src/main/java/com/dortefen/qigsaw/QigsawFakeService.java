/*
 * Placeholder service that loads split resources when created; onBind returns null, so binding
 * yields no interface.
 */
package com.dortefen.qigsaw;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.commons.log.LOGGER;

public final class QigsawFakeService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        LOGGER.i("QigsawManager","QigsawFakeService onBind");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SplitInstallHelper.loadResources(this);
    }
}
