/*
 * Shows an install prompt as a dialog over an otherwise empty activity, with title, message and
 * APK path taken from intent extras. "现在安装" passes the path to AppUtil.installAPK, then finishes;
 * "以后再说" and the back key only finish. Touches outside the dialog are ignored, so the activity
 * always ends through one of these three paths. Resource lookups load split resources first.
 */
package com.dortefen.activity.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.utils.AppUtil;

/**
 * 弹框提示安装包
 */
public class InstallHintActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(0, 0);//去除activity切换时候的动画
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String title = intent.getStringExtra("install_apk_dialog_title");
        String content = intent.getStringExtra("install_apk_dialog_content");
        // Declared final so the click listener can capture it; it is null if the extra was not
        // supplied.
        final String path = intent.getStringExtra("down_load_apk_bg_path");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title)
                .setMessage(content)
                .setPositiveButton("现在安装", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AppUtil.installAPK(InstallHintActivity.this, path);
                        finish();
                    }
                })
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });
        Dialog dialog = builder.create();
        // Blocks dismissal by outside touch; back still cancels, and the cancel listener finishes
        // the activity so it is not left empty with no dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface d) {
                finish();
            }
        });
        dialog.show();

    }
    @Override
    public AssetManager getAssets() {
        // Loads split resources into this activity before returning assets, as in the other
        // activities here.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
