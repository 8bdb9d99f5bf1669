/*
 * Wraps a dynamically registered receiver for the screen on, screen off and user present
 * broadcasts and forwards each to one listener. begin registers the receiver at most once and may
 * swap the listener; end unregisters it and drops the listener, after which broadcasts do nothing.
 */
package com.dortefen.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells when the screen goes on or off and when the user unlocks it.
 */
public class ScreenListener {

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }

    private ScreenStateListener mListener;
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mListener == null || intent == null) {
                return;
            }
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                mListener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                mListener.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                mListener.onUserPresent();
            }
        }
    };
    private boolean mRegistered;

    public void begin(Context context, ScreenStateListener listener) {
        mListener = listener;
        // A second begin only replaces the listener; the receiver is not registered twice.
        if (!mRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            context.registerReceiver(mReceiver, filter);
            mRegistered = true;
        }
    }

    public void end(Context context) {
        // Pass the same context that was given to begin, since the receiver is registered with
        // that context; the flag keeps a repeated end from unregistering twice.
        if (mRegistered) {
            context.unregisterReceiver(mReceiver);
            mRegistered = false;
        }
        mListener = null;
    }
}
