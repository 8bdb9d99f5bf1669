/*
 * Plain activity whose asset and resource getters each first call SplitInstallHelper.loadResources
 * with this activity and its base Resources, then return the superclass value, so resources from
 * installed splits are loaded before every lookup.
 */
package com.dortefen.activity.hotfix;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.google.android.play.core.splitinstall.SplitInstallHelper;

public class HotfixHolderActivity1 extends Activity {
    @Override
    public AssetManager getAssets() {
        Resources resources = super.getResources();
        SplitInstallHelper.loadResources(this, resources);
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        SplitInstallHelper.loadResources(this, resources);
        return super.getResources();
    }
}
