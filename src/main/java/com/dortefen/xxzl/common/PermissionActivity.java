/*
 * Runs one permission check for the String[] PERMISSION intent extra, reports the outcome through
 * the static callback, then finishes. The caller sets callback before starting the activity.
 * onCreate reports at once when the permissions are already held or the platform is below Android
 * M; otherwise it starts a runtime request whose answer arrives in onRequestPermissionsResult. A
 * missing intent, or an absent or empty array, finishes without any callback.
 */
package com.dortefen.xxzl.common;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.xxzl.common.utils.PermissionCheck;

public class PermissionActivity extends Activity {

    /**
     * A single static slot that is read only at report time, so a later launch that sets it
     * replaces the earlier listener.
     */
    public static PermissionCheck.PermissionCallback callback;

    // Make the resources of installed splits available to this activity
    @Override
    public AssetManager getAssets() {
        SplitInstallHelper.loadResources(PermissionActivity.this, super.getResources());
        return super.getAssets();
    }

    // Make the resources of installed splits available to this activity
    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(PermissionActivity.this, super.getResources());
        return super.getResources();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() == null) {
            finish();
            return;
        }

        String[] permissions = getIntent().getStringArrayExtra("PERMISSION");

        if (permissions == null || permissions.length == 0) {
            finish();
            return;
        }


        // 检查该权限是否已经获取
        boolean granted = com.dortefen.xxzl.common.utils.PermissionCheck.hasSelfPermissions(this, permissions);
        // Below Android M permissions are granted at install, so the checked value is reported
        // without a request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !granted) {
            // 如果没有授予该权限，就去提示用户请求
            requestPermissions(permissions, 3);
        } else {
            PermissionCheck.PermissionCallback permissionCallback = callback;
            if (permissionCallback != null) {
                permissionCallback.onResult(granted);
            }
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        PermissionCheck.PermissionCallback permissionCallback = callback;
        if (permissionCallback != null) {
            permissionCallback.onResult(PermissionCheck.verifyPermissions(grantResults));
        }

        finish();
    }

}
