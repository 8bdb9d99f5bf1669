/*
 * Hosts ThirdWebFragment in a generic fragment-container layout and passes the launching intent's
 * extras to it as arguments. It registers the fragment by tag so that back presses are offered to
 * it. It also overrides both resource getters so that resources from installed splits are loaded
 * into this activity before they are returned.
 */
package com.dortefen.thirdapps.link;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.dragback.BanDragBack;
import com.dortefen.mainframe.R;

@BanDragBack(ban = false, name = "thirdlink")
public class ThirdWebActivity extends BaseFragmentActivity {

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_template);

        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the existing one, so adding it again would create a duplicate.
        if (null == savedInstanceState) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ThirdWebFragment fragment = new ThirdWebFragment();
            fragment.setArguments(getIntent().getExtras());
            ft.add(R.id.fragment_container, fragment, ThirdWebFragment.TAG);
            ft.commit();
        }

        // This runs on every creation, because the restored fragment keeps the same tag.
        addBackPressedFragmentByTag(ThirdWebFragment.TAG);
    }

    @Override
    public AssetManager getAssets() {
        // This runs on every call, in both getters, because either one may be the first to be
        // asked for resources.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }

}
