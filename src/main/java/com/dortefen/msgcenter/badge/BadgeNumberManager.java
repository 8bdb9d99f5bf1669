package com.dortefen.msgcenter.badge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Puts the unread number on the launcher icon through the launcher badge broadcast that
 * launchers with icon numbers listen to.
 */
public class BadgeNumberManager {
    static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";
    static final String EXTRA_BADGE_COUNT = "badge_count";
    static final String EXTRA_BADGE_PACKAGE = "badge_count_package_name";
    static final String EXTRA_BADGE_CLASS = "badge_count_class_name";

    private final Context mContext;

    private BadgeNumberManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static BadgeNumberManager from(Context context) {
        return new BadgeNumberManager(context);
    }

    /**
     * Throws IllegalStateException when the app has no launcher activity to put the number on.
     */
    public void setBadgeNumber(int number) {
        Intent launch = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        ComponentName component = launch == null ? null : launch.getComponent();
        if (component == null) {
            throw new IllegalStateException("no launcher activity for " + mContext.getPackageName());
        }
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        intent.putExtra(EXTRA_BADGE_COUNT, Math.max(number, 0));
        intent.putExtra(EXTRA_BADGE_PACKAGE, component.getPackageName());
        intent.putExtra(EXTRA_BADGE_CLASS, component.getClassName());
        mContext.sendBroadcast(intent);
    }
}
