package com.dortefen.imsg.utils.permission;

import android.content.Context;
import android.content.Intent;

import com.dortefen.imsg.av.permissions.PermissionsCheck;

/**
 * The float window permission on Flyme: checked through its app-op, granted in its app security page.
 */
public class MeizuUtils {

    public static boolean checkFloatWindowPermission(Context context) {
        return PermissionsCheck.checkOp(context, PermissionsCheck.OP_SYSTEM_ALERT_WINDOW);
    }

    public static void applyPermission(Context context) {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.putExtra("packageName", context.getPackageName());
        PermissionSettings.open(context, intent);
    }
}
