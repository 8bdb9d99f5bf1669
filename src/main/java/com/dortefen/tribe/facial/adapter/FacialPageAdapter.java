/*
 * Shows the pages of several facial tabs as one continuous pager. A global page position is mapped
 * to a delegate and a page inside it by walking the delegates in list order and subtracting the
 * page counts of the ones before. Pages are plain views that this adapter adds to and removes from
 * the container itself.
 */
package com.dortefen.tribe.facial.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.dortefen.tribe.facial.delegate.AbsFacialPagerDelegate;

import java.util.List;

/**
 * The pages of every facial tab in one pager, tab after tab.
 */
public class FacialPageAdapter extends PagerAdapter {

    private final List<AbsFacialPagerDelegate> mDelegates;

    public FacialPageAdapter(List<AbsFacialPagerDelegate> delegates) {
        mDelegates = delegates;
    }

    @Override
    public int getCount() {
        // The sum is recomputed on each call. If a delegate's page count changes,
        // notifyDataSetChanged is needed before the pager uses the new total.
        int count = 0;
        for (AbsFacialPagerDelegate delegate : mDelegates) {
            count += delegate.getPageCount();
        }
        return count;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        int offset = 0;
        // Example: with page counts 3 and 2, position 4 passes the first delegate (offset becomes
        // 3) and becomes page 1 of the second.
        for (AbsFacialPagerDelegate delegate : mDelegates) {
            if (position < offset + delegate.getPageCount()) {
                View view = delegate.createPageView(container, position - offset);
                container.addView(view);
                return view;
            }
            offset += delegate.getPageCount();
        }
        // Reached only for a position at or past the total page count.
        throw new IndexOutOfBoundsException("no facial page " + position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
