package com.dortefen.imsg.utils.permission;

import android.content.Context;
import android.content.Intent;

import com.dortefen.imsg.av.permissions.PermissionsCheck;

/**
 * The float window permission on MIUI: checked through its app-op, granted in the MIUI permission editor.
 */
public class MiuiUtils {

    public static boolean checkFloatWindowPermission(Context context) {
        return PermissionsCheck.checkOp(context, PermissionsCheck.OP_SYSTEM_ALERT_WINDOW);
    }

    public static void applyMiuiPermission(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", context.getPackageName());
        PermissionSettings.open(context, intent);
    }
}
