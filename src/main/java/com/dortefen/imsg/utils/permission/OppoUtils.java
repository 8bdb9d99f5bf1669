package com.dortefen.imsg.utils.permission;

import android.content.Context;
import android.content.Intent;

import com.dortefen.imsg.av.permissions.PermissionsCheck;

/**
 * The float window permission on ColorOS: checked through its app-op, granted in the app details page.
 */
public class OppoUtils {

    public static boolean checkFloatWindowPermission(Context context) {
        return PermissionsCheck.checkOp(context, PermissionsCheck.OP_SYSTEM_ALERT_WINDOW);
    }

    public static void applyOppoPermission(Context context) {
        PermissionSettings.open(context, null);
    }
}
