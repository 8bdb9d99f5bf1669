/*
 * Tabs are kept in the order added, and that order is their tabIndex and their place in the
 * layout. A selection hides the last tab's fragment, shows or adds the new one, updates the
 * selected state of every tab view, then calls onTabUnselected, onTabSelected and the listeners in
 * that order. replaceTabFragment lets a tab swap its page; a tab's next page is made lazily
 * through getFragment. The lifecycle calls are passed to each tab, and onDestroy also drops the
 * listeners.
 */
package com.dortefen.home.tab.ctrl;

import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.home.tab.view.TabView;
import com.dortefen.home.tab.view.WubaTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs in a WubaTabLayout, each showing its fragment in one container of the activity.
 * Selecting a tab (tap, index or tag) shows its fragment, hides the others and tells the
 * listeners the tag.
 */
public class TabCtrlManager {
    private static final String TAG = "TabCtrlManager";

    public interface OnTabSelectedLisener {
        void onTabSelected(String tag);
    }

    protected final FragmentActivity mActivity;
    protected final WubaTabLayout mTabLayout;
    private final int mContainerId;
    /**
     * The position in this list equals each tab's tabIndex.
     */
    protected final List<BaseTabCtrl> mTabCtrls = new ArrayList<>();
    private final List<OnTabSelectedLisener> mLiseners = new ArrayList<>();
    private BaseTabCtrl mCurrentTabCtrl;
    private boolean mEnableAnimation = true;

    public TabCtrlManager(FragmentActivity activity, WubaTabLayout tabLayout, int containerId) {
        mActivity = activity;
        mTabLayout = tabLayout;
        mContainerId = containerId;
    }

    public void addTabCtrl(final BaseTabCtrl tabCtrl) {
        // The index is the list size before adding, so the first tab gets 0, the second 1, and so
        // on.
        tabCtrl.tabIndex = mTabCtrls.size();
        tabCtrl.mManager = this;
        mTabCtrls.add(tabCtrl);
        TabView tabView = tabCtrl.getTabView(mActivity);
        // A width of 0 with weight 1 gives each tab an equal share of the row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        mTabLayout.addView(tabView, params);
        tabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentTab(tabCtrl.tabIndex);
            }
        });
    }

    public void addTabSelectedLisener(OnTabSelectedLisener lisener) {
        // A null listener or one already registered is ignored, so each listener is called once
        // per selection.
        if (lisener != null && !mLiseners.contains(lisener)) {
            mLiseners.add(lisener);
        }
    }

    /** With animation on, switching tabs fades the fragments. */
    public void setEnableAnimation(boolean enableAnimation) {
        mEnableAnimation = enableAnimation;
    }

    public BaseTabCtrl getTabCtrl(String tag) {
        for (BaseTabCtrl tabCtrl : mTabCtrls) {
            if (tabCtrl.tabTag.equals(tag)) {
                return tabCtrl;
            }
        }
        return null;
    }

    public BaseTabCtrl getCurrentTabCtrl() {
        return mCurrentTabCtrl;
    }

    public Fragment getCurrentFragment() {
        return mCurrentTabCtrl == null ? null : mCurrentTabCtrl.getCreatedFragment();
    }

    /** A tag no tab has leaves the current tab, or selects the first when none is selected. */
    public void setCurrentTab(String tag) {
        BaseTabCtrl tabCtrl = getTabCtrl(tag);
        if (tabCtrl == null) {
            LOGGER.d(TAG, "no tab for tag " + tag);
            if (mCurrentTabCtrl == null && !mTabCtrls.isEmpty()) {
                selectTab(mTabCtrls.get(0));
            }
            return;
        }
        selectTab(tabCtrl);
    }

    public void setCurrentTab(int index) {
        // An index outside the list, such as -1 or the tab count, leaves the selection as it is.
        if (index < 0 || index >= mTabCtrls.size()) {
            return;
        }
        selectTab(mTabCtrls.get(index));
    }

    private void selectTab(BaseTabCtrl tabCtrl) {
        // Selecting the tab already shown does nothing, so its onTabSelected and the listeners are
        // not called again.
        if (tabCtrl == mCurrentTabCtrl) {
            return;
        }
        if (mActivity.isFinishing()) {
            return;
        }
        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (mEnableAnimation) {
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        }
        BaseTabCtrl lastTabCtrl = mCurrentTabCtrl;
        // A last tab whose fragment was never made or was reset has nothing to hide.
        if (lastTabCtrl != null && lastTabCtrl.getCreatedFragment() != null) {
            transaction.hide(lastTabCtrl.getCreatedFragment());
        }
        Fragment fragment = tabCtrl.getFragment();
        // A fragment is added under its tabTag the first time; after that it is only shown again.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(mContainerId, fragment, tabCtrl.tabTag);
        }
        // Committing now makes isAdded true right away for later selections and replacements;
        // allowing state loss lets the switch happen after the activity's state was saved.
        transaction.commitNowAllowingStateLoss();

        mCurrentTabCtrl = tabCtrl;
        for (BaseTabCtrl ctrl : mTabCtrls) {
            if (ctrl.getTabView() != null) {
                ctrl.getTabView().setSelected(ctrl == tabCtrl);
            }
        }
        // The last tab hears it was unselected before the new tab hears it was selected.
        if (lastTabCtrl != null) {
            lastTabCtrl.onTabUnselected();
        }
        tabCtrl.onTabSelected();
        // A copy is walked so a listener can add or remove listeners during the call.
        for (OnTabSelectedLisener lisener : new ArrayList<>(mLiseners)) {
            lisener.onTabSelected(tabCtrl.tabTag);
        }
    }

    /**
     * Puts a new fragment in place of the one a tab showed; a tab that is not selected gets it
     * on its next selection.
     */
    protected void replaceTabFragment(BaseTabCtrl tabCtrl) {
        Fragment old = tabCtrl.getCreatedFragment();
        // The reference is dropped before any check, so even when nothing is removed the next
        // getFragment makes a new page.
        tabCtrl.resetFragment();
        if (old == null || !old.isAdded() || mActivity.isFinishing()) {
            return;
        }
        FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
        transaction.remove(old);
        // Only the selected tab gets its new page now; any other tab's old page is just removed.
        if (tabCtrl == mCurrentTabCtrl) {
            transaction.add(mContainerId, tabCtrl.getFragment(), tabCtrl.tabTag);
        }
        transaction.commitNowAllowingStateLoss();
    }

    public void onStart() {
        for (BaseTabCtrl tabCtrl : mTabCtrls) {
            tabCtrl.onStart();
        }
    }

    public void onResume() {
        for (BaseTabCtrl tabCtrl : mTabCtrls) {
            tabCtrl.onResume();
        }
    }

    public void onPause() {
        for (BaseTabCtrl tabCtrl : mTabCtrls) {
            tabCtrl.onPause();
        }
    }

    /**
     * Listeners are cleared after the tabs are told, so no selection reaches them after destroy.
     */
    public void onDestroy() {
        for (BaseTabCtrl tabCtrl : mTabCtrls) {
            tabCtrl.onDestroy();
        }
        mLiseners.clear();
    }
}
