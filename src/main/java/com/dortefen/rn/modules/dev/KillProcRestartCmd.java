/*
 * Asks for confirmation and, on confirm, throws an uncaught RuntimeException from the dialog click
 * handler, which crashes the app process.
 */
package com.dortefen.rn.modules.dev;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableMap;

public class KillProcRestartCmd implements NativeCommand<Void> {

    @Override
    public Void execute(Activity activity, @NonNull String cmd, @Nullable ReadableMap params) {
        // The dialog is shown only on a live activity; otherwise nothing happens. execute returns
        // at once, so JS gets "success" before the user chooses.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            new AlertDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage("确定后将杀掉 app 重启进程，是否继续？")
                    .setPositiveButton("确定", (dialog, which) -> {
                        throw new RuntimeException("Test! 模拟杀进程重启（不走 launch 页) 测试");
                    })
                    .setNegativeButton("取消", (dialog, which) -> {
                        // Cancel just closes the dialog.
                        dialog.dismiss();
                    }).create().show();
        }
        return null;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int responseCode, Intent intent) {
    }


}
