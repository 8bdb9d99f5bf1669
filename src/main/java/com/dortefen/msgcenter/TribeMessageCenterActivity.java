/*
 * Activity that hosts TribeMessageCenterFragment in a container, passing it IS_VISIABLE set to
 * true. The intent's "protocol" extra decides whether a floating window is shown on resume and
 * dismissed on pause. Start and stop are reported to IMLifeCycleManager. Each call to getAssets or
 * getResources first loads split-install resources.
 */
package com.dortefen.msgcenter;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.imsg.lifecycle.IMLifeCycleManager;
import com.dortefen.mainframe.R;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.utils.TaskUtil;
import com.dortefen.utils.TribeFloatWindowUtils;

public class TribeMessageCenterActivity extends FragmentActivity {

    private static final String FRAGMENT_TAG = "mMessageCenterFragment";
    public static final String IS_VISIABLE = "IS_VISIABLE";
    //是否需要显示小窗口
    private boolean mNeedShowTribeWindow = false;

    private TribeMessageCenterFragment mTribeMessageCenterFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_template);

        // On recreation the fragment manager restores the fragment under FRAGMENT_TAG, so adding
        // it only on a fresh start avoids a second copy.
        if (savedInstanceState == null) {
            FragmentManager fragmentMgr = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentMgr.beginTransaction();
            if (mTribeMessageCenterFragment == null) {
                mTribeMessageCenterFragment = new TribeMessageCenterFragment();
            }

            Bundle args = new Bundle();
            args.putBoolean(IS_VISIABLE, true);
            mTribeMessageCenterFragment.setArguments(args);
            fragmentTransaction.add(R.id.fragment_container, mTribeMessageCenterFragment,
                    FRAGMENT_TAG);
            fragmentTransaction.commit();
        }

        mNeedShowTribeWindow = initNeedShowFloatWindow();
    }

    /**
     * Without extras, or without a "protocol" value that TribeFloatWindowUtils accepts, no window
     * is shown.
     */
    private boolean initNeedShowFloatWindow(){
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if(extras == null){
            return false;
        }
        String protocol = extras.getString("protocol");

        boolean needShow = TribeFloatWindowUtils.needShowFloatWindow(protocol);

        LOGGER.i("TribeFloatWindowUtils", "ClassName:"+getClass().getName()+", needShow:"+needShow+", protocol:"+protocol);
        return needShow;
    }

    @Override
    protected void onStart() {
        super.onStart();
        IMLifeCycleManager.onStart(7);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The window is shown on each resume and dismissed on each pause, so it appears only while
        // this screen is in the foreground.
        if(mNeedShowTribeWindow){
            TribeFloatWindowUtils.showWindow(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mNeedShowTribeWindow){
            TribeFloatWindowUtils.dismissWindow(this);
        }
    }

    @Override
    protected void onStop() {
        // IMLifeCycleManager is notified before super.onStop, the mirror of onStart, where it is
        // notified after super.
        IMLifeCycleManager.onStop(7);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
            // After the normal back handling, TaskUtil may decide the home activity needs
            // starting; the slide transition runs either way.
            if (TaskUtil.isReedToStartHome(this)) {
                ActivityUtils.startHomeActivity(this);
            }
            ActivityUtils.acitvityTransition(this, R.anim.slide_in_left, R.anim.slide_out_left);

        } catch (Exception e) {
            // Any exception from back handling, home launch or transition is logged and not
            // rethrown.
            LOGGER.e("TribeMessageCenterActivity", "onBackPressed", e);
        }
    }


    @Override
    public AssetManager getAssets() {
        // Loads resources from installed split modules before returning, so split content can be
        // resolved through this activity.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }

}
