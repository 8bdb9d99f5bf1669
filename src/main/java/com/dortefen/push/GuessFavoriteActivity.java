/*
 * Hosts `GuessFavoriteFragment` in a single container and passes the launch intent's extras to it
 * as arguments. The fragment is added only on a fresh start; after recreation the restored
 * fragment is reused. Its tag is registered so that back presses go to it. Both the resource and
 * asset getters load split-install resources before returning, so views inflated here can reach
 * them.
 */
package com.dortefen.push;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.mainframe.R;

public class GuessFavoriteActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_template);
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            GuessFavoriteFragment pv = new GuessFavoriteFragment();
            pv.setArguments(getIntent().getExtras());
            transaction.add(R.id.fragment_container, pv, "GuessFavoriteFragment");
            transaction.commit();
        }
        // This runs on every create, including recreation, so the back handling also covers a
        // restored fragment.
        addBackPressedFragmentByTag("GuessFavoriteFragment");
    }

    @Override
    public AssetManager getAssets() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        // Split resources are loaded on each call, before the superclass resources are returned.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
