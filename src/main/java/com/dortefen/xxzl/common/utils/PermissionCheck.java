/*
 * Checks whether permissions are already held before asking for them, and checks the grant results
 * after asking. It keeps no state.
 */
package com.dortefen.xxzl.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * 运行时权限检查
 */
public class PermissionCheck {

    /**
     * 权限申请结果：全部授予时为true
     */
    public interface PermissionCallback {
        void onResult(boolean granted);
    }

    /**
     * 所有权限都已授予时返回true
     */
    public static boolean hasSelfPermissions(Context context, String... permissions) {
        // Stops at the first permission not granted. An empty argument list returns true, because
        // nothing needs checking.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 申请结果全部为授予时返回true；结果为空（申请被中断）时返回false
     */
    public static boolean verifyPermissions(int... grantResults) {
        // Unlike hasSelfPermissions, empty input counts as not granted.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
