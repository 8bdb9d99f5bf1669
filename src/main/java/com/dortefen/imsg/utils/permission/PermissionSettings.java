package com.dortefen.imsg.utils.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.dortefen.imsg.utils.IMLogs;

/**
 * Opens a settings page where the user can allow the float window: the vendor's page when it
 * opens, else the app's details page.
 */
final class PermissionSettings {

    private PermissionSettings() {
    }

    static void open(Context context, Intent vendorIntent) {
        if (context == null) {
            return;
        }
        if (vendorIntent != null) {
            vendorIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(vendorIntent);
                return;
            } catch (Exception e) {
                IMLogs.logE("PermissionSettings: vendor page", e);
            }
        }
        Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        details.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(details);
        } catch (Exception e) {
            IMLogs.logE("PermissionSettings: app details", e);
        }
    }
}
