package com.dortefen.activity.webactivity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.mainframe.R;

/**
 * Hosts the info detail web page ({@link InfoDetailFragment}), opened by the route core/detail
 * and by {@code ActivityUtils.jumpToDetailPage} (protocol plus the list's detail urls and titles
 * for paging). Back goes through the page, which hands the read urls back to the list.
 */
public class InfoDetailActivity extends BaseFragmentActivity {

    static final String FRAGMENT_TAG = "InfoDetailFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_template);

        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            InfoDetailFragment fragment = new InfoDetailFragment();
            fragment.setArguments(getIntent().getExtras());
            ft.add(R.id.fragment_container, fragment, FRAGMENT_TAG);
            ft.commitAllowingStateLoss();
        }
        addBackPressedFragmentByTag(FRAGMENT_TAG);
    }
}
