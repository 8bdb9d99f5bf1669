/*
 * Hosts the video picker in a single container, starting with VideoSelectFragment given the launch
 * extras. When the fragment reports a chosen video through ICallBack.uploadVideo, the activity
 * either opens a player screen, when there is no "config" extra, and passes on its OK result, or
 * swaps in VideoUpLoadFragment. currentFragment tracks the fragment on screen so the back key can
 * be offered to it first.
 */
package com.dortefen.hybrid.publish.activity.videoselect;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.hybrid.R;
import com.dortefen.imsg.chatbase.video.view.IMVideoPlayActivity;

public class VideoSelectActivity extends FragmentActivity implements ICallBack {

    private Fragment currentFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wb_activity_videoselect_layout);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        currentFragment = new VideoSelectFragment();
        // The fragment reads the "config" bean from these extras to decide how it loads videos.
        currentFragment.setArguments(getIntent().getExtras());
        transaction.add(R.id.fl_select, currentFragment);
        transaction.commit();

    }

    @Override
    public void uploadVideo(VideoItem item) {
        // Opened from a chat (no web page "config"): the video is played first, and its send goes
        // back to the chat.
        if (getIntent().getSerializableExtra("config") == null) {
            Intent intent = new Intent(this, IMVideoPlayActivity.class);
            intent.putExtra("VIDEO_PLAY", item);
            startActivityForResult(intent, IMVideoPlayActivity.VIDEO_PLAY_REQUEST);
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        currentFragment = new VideoUpLoadFragment();
        // "config" was found in these extras, so the bundle is non-null here; the chosen path is
        // added under "videopath" for the upload fragment.
        Bundle bundle = getIntent().getExtras();
        bundle.putString("videopath", item.videoPath);

        currentFragment.setArguments(bundle);

        // Replace, not add, removes the selection fragment, and no back-stack entry is recorded
        // for it.
        transaction.replace(R.id.fl_select, currentFragment);
        transaction.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The shown fragment may consume the back key; VideoSelectFragment finishes the
            // activity yet returns false, so the default back handling still runs afterwards.
            if (currentFragment != null && currentFragment instanceof IinterceptBack) {
                IinterceptBack iinterceptBack = (IinterceptBack) currentFragment;
                if (iinterceptBack.interceptBack()) {
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the player that carries data ends this activity, passing that
        // data through unchanged; otherwise the picker stays open.
        if (resultCode == RESULT_OK && requestCode == IMVideoPlayActivity.VIDEO_PLAY_REQUEST && data != null) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public AssetManager getAssets() {
        // Both resource getters first load resources from installed Play Core split modules into
        // this activity, so views from those modules can be resolved.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
