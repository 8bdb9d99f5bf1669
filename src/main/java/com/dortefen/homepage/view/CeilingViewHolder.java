/*
 * Tracks when the app bar has scrolled far enough for one of its children, the ceiling view, to
 * pin at the top, and restyles that view when it does. setupCeiling records the view and its child
 * index, sets scroll flags and minimum heights on every child above it, and computes how far the
 * bar must scroll before pinning; refreshCeiling repeats that work for the stored view.
 * onOffsetChanged compares each bar offset with that distance and, when the state changes, calls
 * onScrollCeiling, which notifies the listener and swaps the view's colours. reset restores the
 * unpinned look and stops detection until setup runs again.
 */
package com.dortefen.homepage.view;

import android.content.Context;
import android.view.View;

import com.dortefen.home.utils.StatusBarUtil;
import com.dortefen.homepage.utils.HolderUtils;
import com.dortefen.homepage.view.flingappbarlayout.HomePageAppBarLayout;
import com.dortefen.homepage.view.tablayout.SlidingTabLayout;
import com.dortefen.mainframe.R;
import com.dortefen.utils.ScreenUtils;

public class CeilingViewHolder {
    private boolean mIsCeiling;
    /**
     * Distance in pixels the bar must scroll before the ceiling view pins; zero, as after reset,
     * stops onOffsetChanged from changing state.
     */
    private int mCeilingScrollHeight;
    private View mCeilingView;
    private int mCeilingIndex;
    private OnHomePageScrollStateListener mScrollStateListener;

    public void setScrollStateListener(OnHomePageScrollStateListener listener) {
        mScrollStateListener = listener;
    }

    public void onOffsetChanged(int offset) {
        // Example: with a scroll height of 320, offset -320 gives 0 and counts as pinned, while
        // -319 gives 1 and does not.
        boolean mNewIsCeiling = (offset + mCeilingScrollHeight <= 0);
        // Only a flip of state is reported, so repeated offsets on the same side call no listener.
        if (mCeilingScrollHeight > 0 && mIsCeiling != mNewIsCeiling) {
            mIsCeiling = !mIsCeiling;
            onScrollCeiling(mIsCeiling);
        }
    }

    public void setupCeiling(HomePageAppBarLayout layout, View ceilingView, int index) {
        if (layout == null) {
            return;
        }
        Context context = layout.getContext();
        mCeilingView = ceilingView;
        mCeilingIndex = index;
        HomePageAppBarLayout.LayoutParams lp = (HomePageAppBarLayout.LayoutParams) ceilingView.getLayoutParams();
        int tabTopMargin = lp.topMargin;
        // The space kept at the top is the search bar plus the status bar, less the ceiling view's
        // top margin; counter tracks how much of that space collapsed children still have to fill.
        int height = HolderUtils.getSearchHeight(context)
                + StatusBarUtil.getStatusBarHeight(context);
        int maxHeight = height - tabTopMargin;
        int toCollapseHeight = 0;
        int counter = height - tabTopMargin;
        // Walks the children above the ceiling view from nearest to farthest. Example with
        // staggered off: 200 px kept and a top margin of 20, so counter starts at 180; a 100 px
        // child gets flags 3 and minimum height 80, leaving 80; a 400 px child next gets minimum
        // height 80, leaving -320; any later child gets only flag 1. The sum 500 less 180 gives a
        // scroll height of 320.
        for (int i = index - 1; i >= 0; i--) {
            View view = layout.getChildAt(i);
            HomePageAppBarLayout.LayoutParams lp1 = (HomePageAppBarLayout.LayoutParams) view.getLayoutParams();
            int viewHeight = lp1.height + lp1.topMargin + lp1.bottomMargin;
            toCollapseHeight += viewHeight;
            if (counter > 0) {
                // scroll | exitUntilCollapsed
                lp1.setScrollFlags(3);
                if (HolderUtils.staggered) {
                    // In staggered mode, 13 dp less space is left for each child that still gets
                    // collapse flags.
                    counter -= ScreenUtils.dip2px(context, 13);
                }
                view.setMinimumHeight((viewHeight > counter ? counter : (counter - viewHeight)));
                counter -= viewHeight;
            } else {
                // scroll
                lp1.setScrollFlags(1);
            }
            view.setLayoutParams(lp1);
        }
        mCeilingScrollHeight = toCollapseHeight - maxHeight;
    }

    /**
     * Recomputes the flags, minimum heights and scroll height from the view and index stored by
     * setupCeiling; does nothing before setupCeiling or after reset.
     */
    public void refreshCeiling(HomePageAppBarLayout layout) {
        if (layout == null || mCeilingView == null) {
            return;
        }
        Context context = layout.getContext();
        HomePageAppBarLayout.LayoutParams lp = (HomePageAppBarLayout.LayoutParams) mCeilingView.getLayoutParams();
        int tabTopMargin = lp.topMargin;
        int height = HolderUtils.getSearchHeight(context)
                + StatusBarUtil.getStatusBarHeight(context);
        int maxHeight = height - tabTopMargin;
        int toCollapseHeight = 0;
        int counter = height - tabTopMargin;
        int ceilingIndex = mCeilingIndex;
        for (int i = ceilingIndex - 1; i >= 0; i--) {
            View view = layout.getChildAt(i);
            HomePageAppBarLayout.LayoutParams lp1 = (HomePageAppBarLayout.LayoutParams) view.getLayoutParams();
            int viewHeight = lp1.height + lp1.topMargin + lp1.bottomMargin;
            toCollapseHeight += viewHeight;
            if (counter > 0) {
                // scroll | exitUntilCollapsed
                lp1.setScrollFlags(3);
                if (HolderUtils.staggered) {
                    counter -= ScreenUtils.dip2px(context, 13);
                }
                view.setMinimumHeight((viewHeight > counter ? counter : (counter - viewHeight)));
                counter -= viewHeight;
            } else {
                // scroll
                lp1.setScrollFlags(1);
            }
            view.setLayoutParams(lp1);
        }
        mCeilingScrollHeight = toCollapseHeight - maxHeight;
    }

    private void onScrollCeiling(boolean isCeiling) {
        if (mScrollStateListener != null) {
            mScrollStateListener.onScrollCeiling(isCeiling);
        }
        // In staggered mode the ceiling view must be a SlidingTabLayout, or the cast below throws.
        if (mCeilingView != null) {
            mCeilingView.setBackgroundResource(isCeiling ? R.color.whiteBackground : R.color.color_FAFAFC);
            if (HolderUtils.staggered) {
                ((SlidingTabLayout)mCeilingView).setForeground(mCeilingView.getContext().getDrawable(isCeiling ? R.color.color_FAFAFC : R.color.translucent));
            }
        }
    }

    /**
     * Expands the bar with animation, which moves the offset back toward zero and so unpins the
     * view once that offset reaches onOffsetChanged.
     */
    public void onCeilingTabClick(HomePageAppBarLayout layout) {
        if (layout != null) {
            layout.setExpanded(true, true);
        }
    }

    public void reset() {
        // Runs before mCeilingView is cleared so the view gets its unpinned colours back.
        onScrollCeiling(false);
        mCeilingScrollHeight = 0;
        mCeilingView = null;
        mIsCeiling = false;
    }

    public boolean isCeilinged() {
        return mIsCeiling;
    }
}
