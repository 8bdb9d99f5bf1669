package com.dortefen.msgcenter;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.imsg.lifecycle.IMLifeCycleManager;
import com.dortefen.mainframe.R;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.utils.TaskUtil;

/**
 * 包裹MessageCenterFragment的Activity
 * 该Activity为Fragment应用的标准容器
 *
 */
public class MessageCenterActivity extends FragmentActivity {
    public static final String IS_VISIABLE = "IS_VISIABLE";

    private static final String FRAGMENT_TAG = "mMessageCenterFragment";


    private MessageCenterFragment mMessageCenterFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_template);

        // The fragment is added only on first creation. After a restore, the FragmentManager
        // re-adds it under FRAGMENT_TAG, and adding it here too would duplicate it.
        // mMessageCenterFragment stays null in that case.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (mMessageCenterFragment == null) {
                mMessageCenterFragment = new MessageCenterFragment();
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean(IS_VISIABLE, true);
            mMessageCenterFragment.setArguments(bundle);
            ft.add(R.id.fragment_container, mMessageCenterFragment, FRAGMENT_TAG);
            ft.commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart and onStop report the same code 3 as a pair. onStop reports before super.onStop
        // runs.
        IMLifeCycleManager.onStart(3);
    }

    @Override
    protected void onStop() {
        IMLifeCycleManager.onStop(3);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Any exception from going back, starting home or the transition is logged and swallowed.
        // Home is started only when TaskUtil.isReedToStartHome returns true.
        try {
            super.onBackPressed();
            if (TaskUtil.isReedToStartHome(this)) {
                ActivityUtils.startHomeActivity(this);
            }
            ActivityUtils.acitvityTransition(this, R.anim.slide_in_left,
                    R.anim.slide_out_left);
        } catch (Exception e) {
            LOGGER.e("MessageCenterActivity", "onBackPressed", e);
        }
    }

    /**
     * Loads split-module resources before each lookup, the same way as DefaultShowActivity.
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
