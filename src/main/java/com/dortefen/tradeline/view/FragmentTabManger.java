package com.dortefen.tradeline.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The tab host of a list page: each tab is a fragment, made when the tab is first shown and kept
 * (detached) when another tab shows. A tab may also switch to the list's map page ("map_trans",
 * see addMap and setTabFragmentMapLabel).
 */
public class FragmentTabManger extends TabHost implements TabHost.OnTabChangeListener {

    public static final String MAP_TAG = "map_trans";

    private final ArrayList<TabInfo> mTabs = new ArrayList<>();
    private final HashMap<String, String> mMapLabels = new HashMap<>();
    private Context mContext;
    private FragmentManager mFragmentManager;
    private int mContainerId;
    private OnTabChangeListener mOnTabChangeListener;
    private TabInfo mMapTab;
    private TabInfo mLastTab;

    public static final class TabInfo {
        public final String tag;
        public final Class<?> clss;
        public final Bundle args;
        public Fragment fragment;

        public TabInfo(String tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }

    static class DummyTabFactory implements TabContentFactory {
        private final Context mContext;

        DummyTabFactory(Context context) {
            mContext = context;
        }

        @Override
        public View createTabContent(String tag) {
            View v = new View(mContext);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }

    public FragmentTabManger(Context context) {
        super(context, null);
    }

    public FragmentTabManger(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        super.setup();
        mContext = context;
        mFragmentManager = manager;
        mContainerId = containerId;
        super.setOnTabChangedListener(this);
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener listener) {
        mOnTabChangeListener = listener;
    }

    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        tabSpec.setContent(new DummyTabFactory(mContext));
        TabInfo info = new TabInfo(tabSpec.getTag(), clss, args);
        info.fragment = mFragmentManager.findFragmentByTag(info.tag);
        mTabs.add(info);
        addTab(tabSpec);
    }

    /**
     * The map page of the list; a tab whose map label is set shows it instead of its own page.
     */
    public void addMap(Class<?> clss, Bundle args) {
        mMapTab = new TabInfo(MAP_TAG, clss, args);
        mMapTab.fragment = mFragmentManager.findFragmentByTag(MAP_TAG);
    }

    /**
     * Marks tab tabTag as showing the map (label MAP_TAG) or its own page (null). Takes effect on
     * the next onTabChanged.
     */
    public void setTabFragmentMapLabel(String tabTag, String label) {
        if (tabTag == null) {
            return;
        }
        if (label == null) {
            mMapLabels.remove(tabTag);
        } else {
            mMapLabels.put(tabTag, label);
        }
    }

    /**
     * Shows the page of the current tab, once all tabs are added.
     *
     * @return false when no tab was added (nothing to show)
     */
    public boolean initTab() {
        String tag = getCurrentTabTag();
        if (tag == null || findTab(tag) == null) {
            return false;
        }
        showTab(tag);
        return true;
    }

    /**
     * Whether a tab showing a fragment of class clss was added already.
     */
    public boolean isFragmentExistByFragmentClass(Class<?> clss) {
        for (TabInfo info : mTabs) {
            if (info.clss == clss) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onTabChanged(String tabId) {
        showTab(tabId);
        if (mOnTabChangeListener != null) {
            mOnTabChangeListener.onTabChanged(tabId);
        }
    }

    private void showTab(String tabId) {
        TabInfo target = MAP_TAG.equals(tabId) || MAP_TAG.equals(mMapLabels.get(tabId)) ? mMapTab : findTab(tabId);
        if (target == null || target == mLastTab || mFragmentManager == null) {
            return;
        }
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        if (mLastTab != null && mLastTab.fragment != null) {
            ft.detach(mLastTab.fragment);
        }
        if (target.fragment == null) {
            target.fragment = mFragmentManager.getFragmentFactory().instantiate(mContext.getClassLoader(), target.clss.getName());
            if (target.args != null) {
                target.fragment.setArguments(target.args);
            }
            ft.add(mContainerId, target.fragment, target.tag);
        } else {
            ft.attach(target.fragment);
        }
        mLastTab = target;
        ft.commitAllowingStateLoss();
        mFragmentManager.executePendingTransactions();
    }

    private TabInfo findTab(String tag) {
        for (TabInfo info : mTabs) {
            if (info.tag.equals(tag)) {
                return info;
            }
        }
        return null;
    }

    public Fragment getCurFragment() {
        return mLastTab == null ? null : mLastTab.fragment;
    }

    public Fragment findFragmentByTag(String tag) {
        return mFragmentManager == null ? null : mFragmentManager.findFragmentByTag(tag);
    }
}
