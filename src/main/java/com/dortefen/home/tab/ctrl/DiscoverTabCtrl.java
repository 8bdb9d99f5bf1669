package com.dortefen.home.tab.ctrl;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dortefen.home.TabIconController;
import com.dortefen.home.discover.DiscoverFragment;
import com.dortefen.mainframe.R;
import com.dortefen.model.HomeConfigDataBean.TabRNConfigData;
import com.dortefen.rn.DiscoveryRNFragment;

/**
 * The discover tab: the native discover page, or the React Native discover page whose protocol
 * the tab configuration gives (DiscoveryRNFragment reads it from the "content" argument).
 */
public class DiscoverTabCtrl extends HomeBaseTabCtrl {

    public DiscoverTabCtrl() {
        super("discover", TabIconController.TAB_KEY_DISCOVER, R.string.home_tab_discover_title,
                R.drawable.wb_home_tap_history_normal, R.drawable.wb_home_tap_history_pressed);
    }

    @Override
    protected Fragment createNativeFragment() {
        return new DiscoverFragment();
    }

    @Override
    protected Fragment createRNFragment(TabRNConfigData config) {
        DiscoveryRNFragment fragment = new DiscoveryRNFragment();
        Bundle args = new Bundle();
        args.putString("content", config.protocol);
        fragment.setArguments(args);
        return fragment;
    }
}
