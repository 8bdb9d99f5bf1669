/*
 * Shows urgent-hiring notices from IM in a page's view for a limited time. The page registers the
 * receiver with the local broadcast manager. Each ACTION broadcast with non-empty text shows the
 * view, and a main-thread handler hides it again after showSeconds. Unregistering stops further
 * broadcasts, while onDestroy only drops a pending hide.
 */
package com.dortefen.im.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Shows an urgent-hiring ("emergency personnel") notice from IM in a list page's notice view.
 * While registered, each ACTION broadcast puts its EXTRA_TEXT in the view and shows it for
 * showSeconds seconds.
 */
public class JobEmergencyPersonnelReceiver {
    public static final String ACTION = "com.dortefen.im.action.JOB_EMERGENCY_PERSONNEL";
    public static final String EXTRA_TEXT = "text";

    private final View mEpView;
    private final int mShowSeconds;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The hide task is posted on the main looper, so it can change the view's visibility directly.
     */
    private final Runnable mHideTask = new Runnable() {
        @Override
        public void run() {
            if (mEpView != null) {
                mEpView.setVisibility(View.GONE);
            }
        }
    };
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String text = intent.getStringExtra(EXTRA_TEXT);
            if (mEpView == null || TextUtils.isEmpty(text)) {
                return;
            }
            // Text is set only when the view is a TextView; any other view is only made visible.
            if (mEpView instanceof TextView) {
                ((TextView) mEpView).setText(text);
            }
            mEpView.setVisibility(View.VISIBLE);
            // Removing the pending hide first restarts the countdown. With showSeconds 5, notices
            // at 0 s and at 3 s keep the view up until 8 s.
            mHandler.removeCallbacks(mHideTask);
            // The value is multiplied as a long, so large showSeconds values do not overflow int
            // milliseconds.
            mHandler.postDelayed(mHideTask, mShowSeconds * 1000L);
        }
    };
    private boolean mRegistered;

    public JobEmergencyPersonnelReceiver(View epView, int showSeconds) {
        mEpView = epView;
        mShowSeconds = showSeconds;
    }

    public void registerEPReceiver(Context context) {
        // mRegistered keeps a second call from registering the same receiver twice. It also lets
        // unregister be called safely when nothing was registered.
        if (context == null || mRegistered) {
            return;
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(mReceiver, new IntentFilter(ACTION));
        mRegistered = true;
    }

    public void unregisterEPReceiver(Context context) {
        if (context == null || !mRegistered) {
            return;
        }
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mReceiver);
        mRegistered = false;
    }

    public void onDestroy() {
        mHandler.removeCallbacks(mHideTask);
    }
}
