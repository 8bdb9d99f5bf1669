package com.dortefen.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

/**
 * Package look-ups: installed packages, archive (apk) packages and their signing certificate.
 */
public class PackageUtil {

    /** The installed package, or null when it is not installed. */
    public static PackageInfo getInstalledPackage(Context context, String packageName, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The package inside an apk file that is not installed. */
    public static PackageInfo getUnInstallPackage(Context context, String apkPath, int flags) {
        try {
            return context.getPackageManager().getPackageArchiveInfo(apkPath, flags);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The first signing certificate of the package, or null. */
    @SuppressWarnings("deprecation")
    public static byte[] getPackageSignature(PackageInfo packageInfo) {
        if (packageInfo == null) {
            return null;
        }
        Signature[] signatures = packageInfo.signatures;
        if (signatures == null || signatures.length == 0) {
            return null;
        }
        return signatures[0].toByteArray();
    }

    @SuppressWarnings("deprecation")
    public static byte[] getInstalledPackageSignature(Context context, String packageName) {
        return getPackageSignature(getInstalledPackage(context, packageName, PackageManager.GET_SIGNATURES));
    }
}
