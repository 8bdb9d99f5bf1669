/*
 * Hosts a CollectFragment in the template layout and passes it the launching intent's extras.
 * Every Resources and AssetManager request goes through SplitInstallHelper.loadResources first, so
 * resources from installed split modules can be reached.
 */
package com.dortefen.activity.personal;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.mainframe.R;

public class CollectActivity extends BaseFragmentActivity {

    public static final String TAG = "CollectActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_template);
        // The fragment is added only on first creation; on recreation, the fragment manager
        // restores the existing one instead of adding a duplicate.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            CollectFragment fragment = new CollectFragment();
            fragment.setArguments(getIntent().getExtras());
            transaction.add(R.id.fragment_container, fragment, "CollectFragment");
            transaction.commit();
        }
        // Registers the fragment's tag for back-press handling on every creation, including
        // recreation.
        this.addBackPressedFragmentByTag("CollectFragment");
    }

    @Override
    public AssetManager getAssets() {
        // Split resources are loaded before the base assets are returned, just as in getResources.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
