/*
 * Stands in for an activity whose class lives in a module that is not yet installed. It looks up
 * the split that owns its own component's class name and starts the installer for it. On a
 * successful single-module result, it starts an activity of that same class name before finishing
 * itself. Split resources are loaded on each getAssets and getResources call.
 */
package com.dortefen.qigsaw;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.iqiyi.android.qigsaw.core.extension.AABExtension;
import com.dortefen.commons.log.LOGGER;

import java.util.ArrayList;

public final class QigsawFakeActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            String activityClassName = getIntent().getComponent().getClassName();
            String splitName = AABExtension.getInstance().getSplitNameForActivityName(activityClassName);
            // With no owning split, or if the lookup throws, the activity just finishes.
            if (!TextUtils.isEmpty(splitName)) {
                QigsawInstallerActivity.starter(this, splitName);
            } else {
                finish();
            }
        } catch (Exception e) {
            LOGGER.e("QigsawManager", e.getMessage());
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 &&
                resultCode == RESULT_OK &&
                data != null) {
            ArrayList<String> moduleNames = data.getStringArrayListExtra("moduleNames");
            if (moduleNames != null && moduleNames.size() == 1) {
                // The new intent carries only the class name, so extras from the original launch
                // intent are not passed on.
                Intent intent = new Intent();
                intent.setClassName(this, getIntent().getComponent().getClassName());
                startActivity(intent);
            }
        }
        // Finishes whatever the result.
        finish();
    }

    /**
     * 动态加载模块
     */
    @Override
    public AssetManager getAssets() {
        SplitInstallHelper.loadResources(this,super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this,super.getResources());
        return super.getResources();
    }
}
