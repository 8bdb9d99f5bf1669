/*
 * Shows the header preview layout. Asset and resource lookups are overridden so that the installed
 * split's resources are loaded into this activity before each lookup.
 */
package com.dortefen.hybrid.publish.singlepic;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.hybrid.R;

public class HeaderPreviewActivity extends BaseFragmentActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_header_preview);
    }

    @Override
    public AssetManager getAssets() {
        // Runs on every call, so split resources are in place whenever the base class reads
        // assets.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
