/*
 * Stores, per guide, whether it was shown, in private preferences behind one shared instance.
 */
package com.dortefen.utils;

import android.content.Context;

/**
 * Which one-time guides were shown already (e.g. the recent-sift guide of list pages).
 */
public class LeadingShowController {

    private static LeadingShowController sInstance;

    private final Context mContext;

    private LeadingShowController(Context context) {
        // Application context only, since the instance sits in a static field.
        mContext = context.getApplicationContext();
    }

    public static synchronized LeadingShowController getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LeadingShowController(context);
        }
        return sInstance;
    }

    /**
     * False until setHadShowRecentSift saves true; nothing here resets it.
     */
    public boolean hadShowRecentSift() {
        return PrivatePreferencesUtils.getBoolean(mContext, "leading_recent_sift_shown", false);
    }

    public void setHadShowRecentSift() {
        PrivatePreferencesUtils.saveBoolean(mContext, "leading_recent_sift_shown", true);
    }
}
