/*
 * Transition activity for jumps into a feature module. When startRealActivity runs, it rebuilds
 * the full jump protocol from its intent extras and jumps there.
 */
package com.dortefen.jump;

import android.content.res.AssetManager;
import android.content.res.Resources;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.qigsaw.BaseSplitInstallTransitionActivity;

public class FeatureJumpMiddleActivity extends BaseSplitInstallTransitionActivity{


    @Override
    public void startRealActivity() {
        PageTransferManager.jump(this, PageTransferManager.getCompleteProtocol(getIntent().getExtras()));
    }

    @Override
    public AssetManager getAssets() {
        // Split resources are loaded on every asset or resource lookup so the installed module's
        // pages resolve.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
