/*
 * Supplies tab fragments to a ViewPager in list order, each page being the tab's mPager, and maps
 * a tab type back to its page index.
 */
package com.dortefen.tribe.publish.tab;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class TabViewPagerAdapter extends FragmentStatePagerAdapter {
    List<FunctionTab> list;

    public TabViewPagerAdapter(FragmentManager fm, List<FunctionTab> list) {
        super(fm);
        this.list = list;
    }


    @Override
    public Fragment getItem(int position) {
        FunctionTab tab = getTab(position);
        if (tab != null) {
            return tab.mPager;
        }

        return null;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    public FunctionTab getTab(int position) {
        // A null or empty list gives null; the position is not checked against the size.
        if (list != null && !list.isEmpty()) {
            return list.get(position);
        }
        return null;
    }

    /**
     * Returns the first matching index, and 0 when nothing matches or the list is empty. With
     * [image, changeAlbum], "changeAlbum" gives 1 and "video" falls back to 0.
     */
    public int getTabPostion(@FunctionTab.TabType String tabType) {
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < getCount(); i++) {
                FunctionTab tab = getTab(i);
                if (TextUtils.equals(tabType, tab.mTabType)) {
                    return i;
                }
            }
        }
        return 0;
    }
}
