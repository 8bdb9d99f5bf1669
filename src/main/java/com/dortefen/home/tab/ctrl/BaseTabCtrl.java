package com.dortefen.home.tab.ctrl;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.dortefen.home.tab.view.TabItem;
import com.dortefen.home.tab.view.TabStateListDrawable;
import com.dortefen.home.tab.view.TabView;
import com.dortefen.model.HomeConfigDataBean.TabRNConfigData;
import com.dortefen.rn.common.RNCommonFragment;

/**
 * One tab of a TabCtrlManager: its bottom view and the fragment shown while it is selected.
 * tabTag is the name a protocol selects it by ({"tab":"message"}), tabIndex its place in the row,
 * tabKey its key in the server's tab icon and tab page configuration. When the configuration
 * names a React Native page for the tab, that page is shown instead of the native one.
 */
public abstract class BaseTabCtrl {

    public final String tabTag;
    public final String tabKey;
    public int tabIndex = -1;

    private final int mTitleResId;
    private final int mNormalIconResId;
    private final int mSelectedIconResId;

    protected Context mContext;
    protected TabView mTabView;
    protected Fragment mFragment;
    protected TabRNConfigData mRNConfig;
    /** The manager the tab was added to. */
    TabCtrlManager mManager;

    public BaseTabCtrl(String tabTag, String tabKey, int titleResId, int normalIconResId, int selectedIconResId) {
        this.tabTag = tabTag;
        this.tabKey = tabKey;
        mTitleResId = titleResId;
        mNormalIconResId = normalIconResId;
        mSelectedIconResId = selectedIconResId;
    }

    /** The native page of the tab. */
    protected abstract Fragment createNativeFragment();

    /** The React Native page the configuration names for the tab. */
    protected Fragment createRNFragment(TabRNConfigData config) {
        return RNCommonFragment.newInstance(config.protocol);
    }

    public TabView getTabView(Context context) {
        if (mTabView == null) {
            mContext = context;
            TabItem item = new TabItem();
            item.lableResId = mTitleResId;
            StateListDrawable icon = new TabStateListDrawable();
            icon.addState(new int[]{android.R.attr.state_selected}, context.getResources().getDrawable(mSelectedIconResId));
            icon.addState(new int[]{-android.R.attr.state_selected}, context.getResources().getDrawable(mNormalIconResId));
            item.iconDrawable = icon;
            mTabView = new TabView(context);
            mTabView.initData(item);
        }
        return mTabView;
    }

    public TabView getTabView() {
        return mTabView;
    }

    public Fragment getFragment() {
        if (mFragment == null) {
            mFragment = isRNPage() ? createRNFragment(mRNConfig) : createNativeFragment();
        }
        return mFragment;
    }

    /** The fragment made so far, null before the tab was first selected. */
    public Fragment getCreatedFragment() {
        return mFragment;
    }

    /** Drops the fragment so the next selection makes a new one. */
    public void resetFragment() {
        mFragment = null;
    }

    public boolean isRNPage() {
        return mRNConfig != null && !TextUtils.isEmpty(mRNConfig.protocol);
    }

    /**
     * Takes the tab's page configuration (null: native page); true when the page to show
     * changed.
     */
    public boolean setRNConfig(TabRNConfigData config) {
        String oldProtocol = isRNPage() ? mRNConfig.protocol : null;
        mRNConfig = config;
        String newProtocol = isRNPage() ? mRNConfig.protocol : null;
        return !TextUtils.equals(oldProtocol, newProtocol);
    }

    public void onTabSelected() {
    }

    public void onTabUnselected() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
