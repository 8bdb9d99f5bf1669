/*
 * Pages a ViewPager through a list of prebuilt city-select fragments, which the caller supplies
 * and may replace. The pager is told every page has changed position, and no pager state is saved,
 * so pages are rebuilt from the list rather than restored.
 */
package com.dortefen.cityselect.adapter;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dortefen.cityselect.CitySelectMVPFragment;
import com.dortefen.cityselect.city.CityMVPFragment;

import java.util.List;

public class CitySelectFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private List<CitySelectMVPFragment> mFragments;

    public CitySelectFragmentPagerAdapter(FragmentManager fm, List<CitySelectMVPFragment> fragments) {
        super(fm);
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // A null list or an out-of-range position yields a fresh CityMVPFragment built with null,
        // instead of throwing.
        if (mFragments != null && position < mFragments.size()) {
            return mFragments.get(position);
        }
        return new CityMVPFragment(null);
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager drop and recreate each page on notifyDataSetChanged, so
        // changes to the list show up.
        return POSITION_NONE;
    }

    @Override
    public Parcelable saveState() {
        // Returning null saves no fragment states, so nothing is restored through the pager.
        return null;
    }
}
