/*
 * Splits the brand logo items into pages built on demand, each a four-column GridView over a slice
 * of the list, and removes a page's grid when the pager drops it.
 */
package com.dortefen.car.carfilter.hcfilter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import com.dortefen.tradeline.adapter.FilterLogoGridAdapter;
import com.dortefen.tradeline.model.FilterItemBean;

import java.util.List;

/**
 * Pages of brand logos at the head of the brand filter: 16 logos a page in four columns. A tap
 * reaches the item click listener with the position on its page (the controller adds the page).
 */
public class FilterCarLogoPagerAdapter extends PagerAdapter {

    private static final int PAGE_SIZE = 16;
    private static final int COLUMNS = 4;

    private final Context mContext;
    private final List<FilterItemBean> mItems;
    private AdapterView.OnItemClickListener mItemClickListener;

    public FilterCarLogoPagerAdapter(Context context, List<FilterItemBean> items, String filterType) {
        mContext = context;
        mItems = items;
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public int getCount() {
        // The page count is the ceiling of items over 16: 17 items give (17 + 15) / 16 = 2 pages,
        // 16 give 1, and an empty or null list gives 0.
        return mItems == null ? 0 : (mItems.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the grid itself as the page key, so identity is the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridView grid = new GridView(mContext);
        grid.setNumColumns(COLUMNS);
        // The last page ends at the list size: page 1 of 17 items shows subList(16, 17), which
        // holds one logo.
        int end = Math.min(mItems.size(), (position + 1) * PAGE_SIZE);
        grid.setAdapter(new FilterLogoGridAdapter(mContext, mItems.subList(position * PAGE_SIZE, end)));
        // The listener is read when a page is built, so setItemClickListener must come before
        // pages are created; grids already built keep the old one.
        grid.setOnItemClickListener(mItemClickListener);
        container.addView(grid, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return grid;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
