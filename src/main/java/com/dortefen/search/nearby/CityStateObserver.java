package com.dortefen.search.nearby;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Tells open pages that the current city (or town) was switched elsewhere, e.g. from the nearby
 * town section of the search page. A page subscribes with the work to run on a change and
 * unsubscribes when it is destroyed.
 */
public class CityStateObserver {

    private static final String ACTION_CITY_CHANGED = "com.dortefen.action.CITY_STATE_CHANGED";

    private BroadcastReceiver mReceiver;

    public static void notifyChanged(Context context) {
        LocalBroadcastManager.getInstance(context.getApplicationContext())
                .sendBroadcast(new Intent(ACTION_CITY_CHANGED));
    }

    public void subscribe(Context context, final Runnable onChanged) {
        unSubscribe(context);
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onChanged.run();
            }
        };
        LocalBroadcastManager.getInstance(context.getApplicationContext())
                .registerReceiver(mReceiver, new IntentFilter(ACTION_CITY_CHANGED));
    }

    public void unSubscribe(Context context) {
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }
}
