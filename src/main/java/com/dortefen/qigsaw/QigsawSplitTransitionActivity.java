/*
 * Activity that sits between a caller and a screen needing split content. starter adds the module
 * name and the caller's class name to the caller's extras and launches this activity.
 * startRealActivity later relaunches that recorded class with the same extras and closes itself.
 * Every resource or asset lookup first loads the split resources into this activity.
 */
package com.dortefen.qigsaw;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.commons.log.LOGGER;

public class QigsawSplitTransitionActivity extends BaseSplitInstallTransitionActivity {

    private static final String SRC_ACTIVITY_NAME = "src_activity_name";

    public static void starter(@NonNull Activity activity,
                               @NonNull String moduleName,
                               @NonNull Intent intent) {
        LOGGER.i("QigsawManager", "QigsawSplitTransitionActivity starter");

        Intent starter = new Intent();
        starter.setClass(activity, QigsawSplitTransitionActivity.class);

        // The extras are written into the caller's own intent object, so that intent also carries
        // the module name and source class afterwards.
        intent.putExtra("MOUDLE_NAME", moduleName);
        intent.putExtra(SRC_ACTIVITY_NAME, activity.getClass().getName());

        starter.putExtras(intent);

        activity.startActivity(starter);
    }

    @Override
    public void startRealActivity() {
        LOGGER.i("QigsawManager", "QigsawSplitTransitionActivity startRealActivity");
        try {
            Intent intent = new Intent();
            Intent getIntent = getIntent();
            // The target is the class that called starter, read back from the extra; any exception
            // during the launch is only logged, finish is skipped, and this activity stays open.
            intent.setClassName(this, getIntent.getStringExtra(SRC_ACTIVITY_NAME));
            intent.putExtras(getIntent);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            LOGGER.e(e);
        }
    }


    //先加载资源
    @Override
    public AssetManager getAssets() {
        // Split resources are loaded on every call before the asset manager is returned, so assets
        // and layouts from the split resolve in this activity.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
