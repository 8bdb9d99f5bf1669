/*
 * Shows a jump-list fragment configured with dev_type "core" inside a template layout. It
 * overrides resource and asset access so split-install resources are loaded into this activity
 * before each lookup.
 */
package com.dortefen.trade.api.transfer.demo;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.mainframe.R;
import com.dortefen.transfer.demo.JumpListFragment;

public class DemoJumpActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_template);

        // The fragment is added only on first creation. After a recreate, the fragment manager
        // restores the existing fragment, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            final Bundle bundle = new Bundle();
            bundle.putString("dev_type", "core");
            JumpListFragment jumpListFragment = JumpListFragment.newInstance(null, bundle);

            transaction.add(R.id.fragment_container, jumpListFragment);
            transaction.commit();
        }
    }

    @Override
    public AssetManager getAssets() {
        // Both getters call loadResources on every access, so split resources are visible
        // whichever getter is used.
        SplitInstallHelper.loadResources(this,super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this,super.getResources());
        return super.getResources();
    }
}
