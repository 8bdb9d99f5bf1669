/*
 * Serves a caller-supplied list of feed fragments to a ViewPager and forwards selection, ceiling
 * and scroll-to-top events to them. setFragments swaps the list, and because getItemPosition
 * always returns POSITION_NONE, a later notifyDataSetChanged makes the pager rebuild every page
 * from the new list.
 */
package com.dortefen.homepage.feed;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dortefen.homepage.mvp.MVPFeedFragment;

import java.util.List;

/**
 * 首页信息流Adapter
 */

public class FeedFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private List<MVPFeedFragment> mFragments;

    public FeedFragmentPagerAdapter(FragmentManager fm, List<MVPFeedFragment> fragments) {
        super(fm);
        // The list is kept by reference, so later changes the caller makes to it are seen here.
        mFragments = fragments;
    }

    public void setFragments(List<MVPFeedFragment> fragments) {
        mFragments = fragments;
    }

    @Override
    public MVPFeedFragment getItem(int position) {
        // A position past the end yields a new FeedFragment instead of throwing, and a null list
        // gives a count of zero.
        if (mFragments != null && position < mFragments.size()) {
            return mFragments.get(position);
        }
        return new FeedFragment();
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Out-of-range positions get an empty title.
        if (null != mFragments && mFragments.size() > position) {
            return mFragments.get(position).getTitle();
        }
        return "";
    }


    public void onPageSelected(int position, boolean isSelected) {
        if (null != mFragments && mFragments.size() > position) {
            mFragments.get(position).onFragmentSelected(isSelected);
        }
    }

    public void onScrollCeiling(boolean isCeiling) {
        for (MVPFeedFragment fragment : mFragments) {
            fragment.setCeiling(isCeiling);
        }
    }

    public void scrollToTop() {
        for (MVPFeedFragment fragment : mFragments) {
            fragment.scrollToTop();
        }
    }

    @Override
    public Parcelable saveState() {
        // Returning null saves no fragment state, so on restore the pages are created again
        // instead of being restored from saved state.
        return null;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
