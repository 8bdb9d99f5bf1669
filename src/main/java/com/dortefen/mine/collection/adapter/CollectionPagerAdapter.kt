/*
 * Supplies ViewPager pages from a fixed fragment list and falls back to a new
 * TradeLineChildFragment for any position outside it. Returning POSITION_NONE makes every page
 * rebuild on notifyDataSetChanged.
 */
package com.dortefen.mine.collection.adapter

import android.os.Parcelable
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import com.dortefen.mine.collection.fragment.TradeLineChildFragment

/**
 * 收藏页ViewPager的Fragment Adapter
 */
class CollectionPagerAdapter(val fm: FragmentManager, private val mFragments: List<Fragment>?) :
    FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        if (mFragments != null && position < mFragments.size) {
            return mFragments[position]
        }
        return TradeLineChildFragment()
    }

    override fun getCount(): Int {
        return mFragments?.size ?: 0
    }

    override fun getItemPosition(`object`: Any): Int {
        // 让Fragment重建
        return PagerAdapter.POSITION_NONE
    }

    /**
     * Returning null means this adapter saves no fragment state.
     */
    override fun saveState(): Parcelable? {
        return null
    }

}
