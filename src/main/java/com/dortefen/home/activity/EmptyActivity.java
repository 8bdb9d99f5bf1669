/*
 * Empty activity that only logs its creation and loads split-install module resources every time
 * its assets or resources are requested.
 */
package com.dortefen.home.activity;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.annotation.Nullable;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.commons.log.LOGGER;

/**
 * EmptyActivity
 * 这是一个空的Activity.
 */
public class EmptyActivity extends Activity {


    public static final String TAG = "EmptyActivity";

    /**
     * Only this two-argument onCreate is overridden, and Android calls it only for activities
     * declared with a persistable mode.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        LOGGER.d(TAG, "onCreate");

    }


    @Override
    public AssetManager getAssets() {
        // Loading runs before each return, so classes from installed split modules can resolve
        // their own assets through this activity.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }


}
