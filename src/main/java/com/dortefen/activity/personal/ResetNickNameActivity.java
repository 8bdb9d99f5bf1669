/*
 * Shows the nickname editing screen by placing a ResetNickNameFragment in the layout's container
 * and handing it the launching intent's extras as its arguments. Resource and asset lookups first
 * load split-install resources into this activity.
 */
package com.dortefen.activity.personal;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.fragment.personal.ResetNickNameFragment;
import com.dortefen.mainframe.R;

/**
 * 修改昵称的activity
 *
 */
public class ResetNickNameActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_nick_name);
        // Only on first creation: after recreation the fragment manager restores the earlier
        // fragment, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            ResetNickNameFragment fragment = new ResetNickNameFragment();
            fragment.setArguments(getIntent().getExtras());
            transaction.add(R.id.container, fragment);
            transaction.commit();
        }

    }

    @Override
    public AssetManager getAssets() {
        // Loading split resources before every lookup keeps resources from installed feature
        // splits reachable through this context.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
