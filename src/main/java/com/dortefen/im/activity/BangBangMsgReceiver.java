/*
 * Broadcast receiver that ignores the intent and, on each broadcast, passes itself and the
 * received context to SplitInstallHelper.loadResources.
 */
package com.dortefen.im.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.play.core.splitinstall.SplitInstallHelper;

public class BangBangMsgReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent mIntent)
    {
        SplitInstallHelper.loadResources(this,context);
    }
}
