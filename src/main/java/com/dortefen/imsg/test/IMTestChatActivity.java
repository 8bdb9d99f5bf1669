/*
 * Hosts one test fragment chosen from the launch intent: without a "tag" extra it shows the
 * IMTestListFragment menu, otherwise IMTestHelper supplies the fragment for that tag.
 */
package com.dortefen.imsg.test;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.im.R;

public class IMTestChatActivity extends BaseFragmentActivity {
    private static final String TAG_IMTEST_LIST_FRAGMENT = "im_test_list_fragment";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_test_chat_list);
        handleIntent();
    }


    /**
     * If the helper returns null for the tag, nothing is attached and the container stays empty. A
     * non-empty "type" extra is forwarded as the fragment's "type" argument, which
     * IMTestMsgFragment reads.
     */
    private void handleIntent() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        String fragmentTag = getIntent().getStringExtra("tag");
        Fragment fragment;
        if (TextUtils.isEmpty(fragmentTag)) {
            fragment = new IMTestListFragment();
        } else {
            fragment = IMTestHelper.getInstance().getFragment(fragmentTag);
        }
        if (fragment == null) {
            return ;
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("type"))){
            Bundle bundle = new Bundle();
            bundle.putString("type",getIntent().getStringExtra("type"));
            fragment.setArguments(bundle);
        }
        // Every fragment is added under the same tag, and that tag is then registered with the
        // base class's back-press handling.
        fragmentTransaction.replace(
                R.id.fragment_container,
                fragment,
                TAG_IMTEST_LIST_FRAGMENT);
        // Commits even if the activity state has already been saved, at the cost of the change not
        // being restored with that state.
        fragmentTransaction.commitAllowingStateLoss();
        addBackPressedFragmentByTag(TAG_IMTEST_LIST_FRAGMENT);
    }

    /**
     * Split-module resources are loaded before each resource lookup, as in the album browser.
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
