/*
 * Builds one BrowseSiftFragment per history page, all on the category given at construction, and
 * tracks the fragments currently attached so the activity can reach them by position; the page
 * count and titles come from BrowseSiftActivity.CHANNELS.
 */
package com.dortefen.activity.personal.record;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dortefen.activity.personal.BrowseSiftActivity;
import com.dortefen.activity.personal.BrowseSiftFragment;

/**
 * The three history pages (browse, dial, filter), each opened on the same category.
 */
public class HistoryRecordFragmentAdapter extends FragmentPagerAdapter {

    private final String mCate;
    private final SparseArray<Fragment> mFragments = new SparseArray<>();

    public HistoryRecordFragmentAdapter(FragmentManager fm, String cate) {
        super(fm);
        mCate = cate;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return BrowseSiftFragment.newInstance(position, mCate);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The superclass may hand back a fragment the FragmentManager already holds instead of
        // calling getItem, so the map is filled here rather than in getItem.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Dropping the entry stops getFragment from returning a page the pager has destroyed.
        mFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /** The page's fragment once created, else null. */
    public Fragment getFragment(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return BrowseSiftActivity.CHANNELS.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return BrowseSiftActivity.CHANNELS[position];
    }
}
