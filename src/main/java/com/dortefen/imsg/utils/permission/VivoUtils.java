package com.dortefen.imsg.utils.permission;

import android.content.Context;
import android.content.Intent;

import com.dortefen.imsg.av.permissions.PermissionsCheck;

/**
 * The float window permission on Funtouch: checked through its app-op, granted in the app details page.
 */
public class VivoUtils {

    public static boolean checkFloatWindowPermission(Context context) {
        return PermissionsCheck.checkOp(context, PermissionsCheck.OP_SYSTEM_ALERT_WINDOW);
    }

    public static void applyVivoPermission(Context context) {
        PermissionSettings.open(context, null);
    }
}
