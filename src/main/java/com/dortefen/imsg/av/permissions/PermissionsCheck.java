package com.dortefen.imsg.av.permissions;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;

import com.dortefen.commons.AppEnv;
import com.dortefen.imsg.utils.IMLogs;

import java.lang.reflect.Method;

/**
 * Checks of the "draw over other apps" (float window) permission through the app-ops service, the
 * way MIUI and Flyme grant it.
 */
public class PermissionsCheck {

    /** the app-op of drawing over other apps (AppOpsManager.OP_SYSTEM_ALERT_WINDOW) */
    public static final int OP_SYSTEM_ALERT_WINDOW = 24;

    public static boolean isMiuiOrMeiziFloatWindowOpAllowed() {
        return checkOp(AppEnv.mAppContext, OP_SYSTEM_ALERT_WINDOW);
    }

    /** Whether the app-op is allowed for this app; true when the system cannot tell. */
    public static boolean checkOp(Context context, int op) {
        if (context == null) {
            return true;
        }
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (manager == null) {
            return true;
        }
        try {
            Method checkOp = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            int mode = (Integer) checkOp.invoke(manager, op, Binder.getCallingUid(), context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            IMLogs.logE("PermissionsCheck:checkOp", e);
            return true;
        }
    }
}
