package com.dortefen.activity.webactivity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.mainframe.R;

/**
 * Hosts the single-link web page ({@link SingleLinkFragment}): task mall, weather, resume list,
 * pages opened from a third-party scheme. A new intent (the scheme called back with "query")
 * is handed on to the page.
 */
public class SingleLinkedActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_template);

        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            SingleLinkFragment fragment = new SingleLinkFragment();
            fragment.setArguments(getIntent().getExtras());
            ft.add(R.id.fragment_container, fragment, SingleLinkFragment.TAG);
            ft.commitAllowingStateLoss();
        }
        addBackPressedFragmentByTag(SingleLinkFragment.TAG);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(SingleLinkFragment.TAG);
        if (fragment instanceof SingleLinkFragment) {
            ((SingleLinkFragment) fragment).onNewIntent(intent);
        }
    }
}
