/*
 * Builds one white 56dp-high frame with 10dp side padding and a 5dp top margin, then on each bind
 * fills it with a single child row taken from NewsAdapter. createView must run before bindData,
 * because bindData uses mContentView without a null check. The adapter owns both the row views and
 * their recycling.
 */
package com.dortefen.homepage.section.news;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.dortefen.homepage.component.UIComponent;
import com.dortefen.homepage.data.HomePageItemParserMatcher;
import com.dortefen.homepage.data.bean.HomePageNewsBean;
import com.dortefen.homepage.view.flingappbarlayout.HomePageAppBarLayout;
import com.dortefen.utils.ScreenUtils;

/**
 * The news section of the home head: the line its NewsAdapter holds (the latest notification, or
 * the town news).
 */
public class NewsComponent extends UIComponent<HomePageNewsBean> {

    private final NewsAdapter mAdapter;
    private FrameLayout mContentView;

    public NewsComponent(Context context) {
        super(context);
        mAdapter = new NewsAdapter(context);
    }

    @Override
    public String getType() {
        return HomePageItemParserMatcher.NEWS;
    }

    @Override
    public View createView() {
        // The frame is built on the first call only, and every later call returns the same view.
        if (mContentView == null) {
            mContentView = new FrameLayout(getContext());
            mContentView.setBackgroundColor(0xFFFFFFFF);
            int padding = ScreenUtils.dip2px(getContext(), 10f);
            mContentView.setPadding(padding, 0, padding, 0);
            // These are the head's own LayoutParams, because
            // HomePageAppBarLayout.checkLayoutParams accepts only that type.
            HomePageAppBarLayout.LayoutParams lp = new HomePageAppBarLayout.LayoutParams(
                    HomePageAppBarLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(getContext(), 56f));
            lp.topMargin = ScreenUtils.dip2px(getContext(), 5f);
            mContentView.setLayoutParams(lp);
        }
        return mContentView;
    }

    @Override
    public void bindData(HomePageNewsBean data, int position, int count) {
        mAdapter.setData(data);
        // The old row goes to the adapter's cache before it is removed, so getView can hand it
        // back in place of inflating a new one.
        if (mContentView.getChildCount() > 0) {
            mAdapter.addCacheView(mContentView.getChildAt(0));
            mContentView.removeAllViews();
        }
        View view = mAdapter.getView(0, mContentView);
        // When getView returns null, the frame stays empty and no position is set.
        if (view != null) {
            mContentView.addView(view);
            mAdapter.setCurrentPos(0);
        }
    }

    @Override
    public void destroy() {
        // Only the adapter is released; the frame itself is kept.
        mAdapter.destroy();
    }
}
