/*
 * Hosts VideoSelectFragment, passing the launching intent's extras as its arguments, and lets the
 * fragment act on the back key before default handling. The fragment starts the play screen for
 * result through this activity, so that result arrives here and is relayed as this activity's own
 * result.
 */
package com.dortefen.imsg.chatbase.video.view;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.im.R;

/**
 * 视频选择的activity
 */
public class VideoSelectActivity extends FragmentActivity {

    private Fragment currentFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.im_activity_videoselect_layout);

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        currentFragment = new VideoSelectFragment();
        currentFragment.setArguments(getIntent().getExtras());
        transaction.add(R.id.fl_select,currentFragment);
        transaction.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of back is offered to the fragment; if the fragment returns true, the
        // key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK &&event.getAction() == KeyEvent.ACTION_DOWN ) {
            Fragment currentFragment = this.currentFragment;
            if (currentFragment != null &&currentFragment instanceof IinterceptBack && ((IinterceptBack) currentFragment).interceptBack()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for VIDEO_PLAY_REQUEST with data closes this screen, handing on the
        // same intent so the caller gets its "VIDEO_PLAY" extra; any other result leaves the
        // screen open.
        if(resultCode == RESULT_OK && requestCode == IMVideoPlayActivity.VIDEO_PLAY_REQUEST && data != null){
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public AssetManager getAssets() {
        // Split-install resources are loaded on every lookup, as in IMVideoPlayActivity.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
