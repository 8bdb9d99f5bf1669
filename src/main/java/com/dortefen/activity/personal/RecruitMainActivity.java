/*
 * Hosts RecruitMainFragment in a single container, passing the launch intent's extras as its
 * arguments, and loads split-module resources on every asset or resource lookup.
 */
package com.dortefen.activity.personal;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.mainframe.R;

public class RecruitMainActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_template);

        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores it under the same tag, the one registered with addBackPressedFragmentByTag.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            RecruitMainFragment post = new RecruitMainFragment();
            Bundle args = getIntent().getExtras();
            post.setArguments(args);

            fragmentTransaction.add(R.id.fragment_container, post, "RecruitMainFragment");
            fragmentTransaction.commitAllowingStateLoss();
        }
        addBackPressedFragmentByTag("RecruitMainFragment");
    }


    /**
     * Makes the resources of installed split modules available before the lookup returns.
     */
    @Override
    public AssetManager getAssets() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
