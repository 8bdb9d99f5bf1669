/*
 * Placeholder receiver: on each broadcast it loads split resources for the given context and logs,
 * without reading the intent.
 */
package com.dortefen.qigsaw;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.commons.log.LOGGER;

public final class QigsawFakeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SplitInstallHelper.loadResources(this,context);
        LOGGER.i("QigsawManager","QigsawFakeReceiver onReceive");
    }
}
