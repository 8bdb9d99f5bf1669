/*
 * Reports whether an app is present, either by looking up a package name or by asking whether any
 * installed activity handles a URL.
 */
package com.dortefen.android.hybrid;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Whether an app is there: by package name, or by an address that some installed app opens.
 */
public class AppHelper {

    public boolean isInstalled(Context context, String packageOrUrl) {
        if (context == null || TextUtils.isEmpty(packageOrUrl)) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        if (packageOrUrl.contains(":")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(packageOrUrl));
            return !pm.queryIntentActivities(intent, 0).isEmpty();
        }
        try {
            pm.getPackageInfo(packageOrUrl, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
