/*
 * Provides an activity that only logs its creation, with both resource accessors loading installed
 * split resources before returning.
 */
package com.dortefen.activity.more;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.android.play.core.splitinstall.SplitInstallHelper;

public class SubProcessTestActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("Qigsaw", "SubProcessTestActivity onCreate()");
    }

    @Override
    public AssetManager getAssets() {
        // Called before returning the assets so resources from an installed split are reachable
        // here too.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
