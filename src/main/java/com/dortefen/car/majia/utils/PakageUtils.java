package com.dortefen.car.majia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.dortefen.commons.log.LOGGER;

/**
 * Looks up installed packages and asks the system to uninstall one.
 */
public class PakageUtils {

    private static final String TAG = "PakageUtils";

    /**
     * @return true when a package of this name is installed
     */
    public static boolean isAvilible(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the system uninstall page of the package.
     */
    public static void unInstall(Activity activity, String packageName) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            LOGGER.e(TAG, "unInstall " + packageName, e);
        }
    }
}
