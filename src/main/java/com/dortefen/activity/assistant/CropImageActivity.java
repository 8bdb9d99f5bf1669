/*
 * Hosts a single CropImageFragment in a full-screen window with no title bar, and passes the
 * launching intent's extras to it as arguments. Before any resource or asset lookup it calls
 * SplitInstallHelper.loadResources, so resources shipped in a split can be found.
 */
package com.dortefen.activity.assistant;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.fragment.CropImageFragment;
import com.dortefen.mainframe.R;

public class CropImageActivity extends BaseFragmentActivity {

    private CropImageFragment mCropImageFragment = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the framework throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_crop_image);
        
        Bundle bundle = getIntent().getExtras();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After a configuration change or state restore, the fragment is re-attached from saved
        // state. Adding a new one here would stack two fragments in the container.
        mCropImageFragment = (CropImageFragment) fragmentManager.findFragmentById(R.id.container);
        if (mCropImageFragment != null) {
            return;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        mCropImageFragment = new CropImageFragment();
        mCropImageFragment.setArguments(bundle);
        fragmentTransaction.add(R.id.container, mCropImageFragment);
        fragmentTransaction.commit();
    }
    
    /**
     * The empty body does not call super, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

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
