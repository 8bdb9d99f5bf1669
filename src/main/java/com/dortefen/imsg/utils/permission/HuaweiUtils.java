package com.dortefen.imsg.utils.permission;

import android.content.Context;
import android.content.Intent;

import com.dortefen.imsg.av.permissions.PermissionsCheck;

/**
 * The float window permission on EMUI: checked through its app-op, granted in the app details page.
 */
public class HuaweiUtils {

    public static boolean checkFloatWindowPermission(Context context) {
        return PermissionsCheck.checkOp(context, PermissionsCheck.OP_SYSTEM_ALERT_WINDOW);
    }

    public static void applyPermission(Context context) {
        PermissionSettings.open(context, null);
    }
}
