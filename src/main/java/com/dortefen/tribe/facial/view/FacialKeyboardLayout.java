/*
 * Keyboard panel of facial pages that builds its pager, tab bar and page indicator lazily, the
 * first time it becomes visible after an input field has been set. Each delegate owns a run of
 * pages, and the ViewPager shows all runs back to back. A pager position is therefore mapped to a
 * delegate index and a page within it by summing page counts. Page changes update the selected tab
 * and the indicator dots, and a tab click jumps the pager into that delegate's block at its
 * current page. setInputEditText, setMaxLength and setLogParams belong before the first show,
 * because init reads them once.
 */
package com.dortefen.tribe.facial.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.dortefen.tribe.R;
import com.dortefen.tribe.facial.adapter.FacialPageAdapter;
import com.dortefen.tribe.facial.delegate.AbsFacialPagerDelegate;
import com.dortefen.tribe.facial.delegate.SmallFacialPagerDelegate;
import com.dortefen.tribe.facial.kpswitch.widget.KPSwitchPaneConstraintLayout;
import com.dortefen.tribe.utils.ScreenUtils;
import com.dortefen.tribe.utils.picture.fresco.WubaDraweeView;

import java.util.ArrayList;
import java.util.HashMap;

public class FacialKeyboardLayout extends KPSwitchPaneConstraintLayout {
    /**
     * Holds -1 until setMaxLength is called; it is passed to each delegate when the delegate is
     * built.
     */
    private int etMaxLength = -1;

    private LinearLayout mTabLayout;
    private ViewPager mFacialVP;
    private LinearLayout mIndicatorLayout;
    private FacialEditText mInputEditText;

    /**
     * Tab whose pages the indicator dots currently show; it is set by initIndicator and switchTab.
     */
    private int mCurTabIndex;

    private HashMap<String, String> mLogJsonParams;

    /**
     * Null until init runs. Its order fixes the order of the tabs and of the page blocks in the
     * pager.
     */
    private ArrayList<AbsFacialPagerDelegate> delegates;

    public FacialKeyboardLayout(Context context) {
        super(context);
    }

    public FacialKeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FacialKeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setInputEditText(FacialEditText editText) {
        mInputEditText = editText;
    }

    public void setLogParams(HashMap<String, String> logParams) {
        mLogJsonParams = logParams;
    }

    public void setMaxLength(int etMaxLength) {
        this.etMaxLength = etMaxLength;
        // Before init the list is null, so the value is only stored for initDelegates to use.
        if (delegates != null && !delegates.isEmpty()) {
            for (AbsFacialPagerDelegate delegate : delegates) {
                delegate.setMaxLength(etMaxLength);
            }
        }
    }


    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            // A non-null pager marks the panel as already built, so later shows do nothing;
            // without an input field nothing is built and the next show tries again.
            if (mFacialVP != null) {
                return;
            }
            if (mInputEditText != null) {
                init();
            }
        }
    }

    /**
     * 初始化表情布局
     */
    private void init() {
        // initView must run first because the other steps use its views, and initDelegates must
        // come before initPager, initTab and initIndicator, which all read the delegate list.
        initView();
        initDelegates();
        initPager();
        initTab();
        initIndicator(0);

    }

    private void initDelegates() {
        if (mInputEditText != null) {
            delegates = new ArrayList<>();
            // Only one delegate is registered, so there is one tab and one page block.
            delegates.add(new SmallFacialPagerDelegate(getContext(), mInputEditText, etMaxLength, mLogJsonParams));
        }
    }


    private void initView() {
        mFacialVP = findViewById(R.id.facial_vp);
        mIndicatorLayout = findViewById(R.id.facial_indicator_layout);
        mTabLayout = findViewById(R.id.tribe_facial_layout_tab);
    }


    /**
     * 初始化表情
     */
    private void initPager() {
        mFacialVP.setAdapter(new FacialPageAdapter(delegates));

        mFacialVP.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Walk the page blocks: with page counts 3 and 2, position 4 misses the first
                // block (0..2), offset becomes 3, and the position falls in the second block as
                // local page 1. A position past every block leaves both index and page at 0.
                int index = 0;
                int curPagePos = 0;
                int offset = 0;
                for (int i = 0; i < delegates.size(); i++) {
                    AbsFacialPagerDelegate delegate = delegates.get(i);
                    if (position >= offset && position < delegate.getPageCount() + offset) {
                        curPagePos = position - offset;
                        index = i;
                        // The owning delegate is told its local page, not the global pager
                        // position.
                        delegate.onPageSelected(curPagePos);
                        break;
                    }
                    offset += delegate.getPageCount();

                }
                onTabSelected(index);
                updateIndicator(index, curPagePos);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    /**
     * 初始化tab采用注册类形式写入, tab数量和内容根据注册类数组长度和注册类的图标地址决定
     */
    private void initTab() {
        // One tab per delegate, in list order, so tab child i matches delegate i; onTabSelected
        // relies on this.
        mTabLayout.removeAllViews();
        for (int i = 0; i < delegates.size(); i++) {
            LinearLayout itemLayout = new LinearLayout(getContext());
            // Each tab is 44.5dp wide and shows an 18dp icon loaded from the delegate's tab icon
            // URL.
            itemLayout.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.dip2px(getContext(), 44.5f), LinearLayout.LayoutParams.MATCH_PARENT));
            itemLayout.setGravity(Gravity.CENTER);
            itemLayout.setBackgroundResource(R.drawable.tribe_facial_layout_tap_selector);
            //设置tab样式
            WubaDraweeView imageView = new WubaDraweeView(getContext());
            LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(ScreenUtils.dip2px(getContext(), 18f), ScreenUtils.dip2px(getContext(), 18f));
            imgParams.gravity = Gravity.CENTER;
            imageView.setLayoutParams(imgParams);
            imageView.setImageURL(delegates.get(i).getTabIconUrl());
            itemLayout.addView(imageView);

            //初始化第一个是选中的
            if (i == 0) {
                itemLayout.setSelected(true);
            } else {
                itemLayout.setSelected(false);
            }
            // A final copy of the loop index, for the click listener to capture.
            final int finalI = i;
            itemLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchTab(finalI);
                }
            });

            mTabLayout.addView(itemLayout);
        }

        // Setting a listener makes the bar clickable, so taps between tabs are taken by the bar
        // and do not reach views behind it.
        mTabLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Rebuilds the dots for one delegate: one 6dp dot per page with 5dp side margins, the first
     * marked selected. It records tabIndex as the current tab, which updateIndicator compares
     * against.
     */
    private void initIndicator(int tabIndex) {
        mCurTabIndex = tabIndex;
        AbsFacialPagerDelegate delegate = delegates.get(tabIndex);
        mIndicatorLayout.removeAllViews();
        for (int i = 0; i < delegate.getPageCount(); i++) {
            View view = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.dip2px(getContext(), 6f), ScreenUtils.dip2px(getContext(), 6f));
            params.setMargins(ScreenUtils.dip2px(getContext(), 5f), 0,
                    ScreenUtils.dip2px(getContext(), 5f), 0);
            view.setLayoutParams(params);
            if (i == 0) {
                view.setBackgroundResource(R.drawable.tribe_facial_indicator_selected_shape);
            } else {
                view.setBackgroundResource(R.drawable.tribe_facial_indicator_unselect_shape);
            }
            mIndicatorLayout.addView(view);
        }
    }

    private void switchTab(int tabIndex) {
        if (tabIndex == mCurTabIndex) {
            return;
        }
        // The target position is the page count of all earlier delegates plus the target
        // delegate's current page; with counts 3 and 2 and the second delegate on page 1, the
        // pager moves to 4.
        int offset = 0;
        for (int i = 0; i < delegates.size(); i++) {
            if (i == tabIndex) {
                AbsFacialPagerDelegate delegate = delegates.get(i);
                offset += delegate.getCurrentPosition();
                break;
            }
            offset += delegates.get(i).getPageCount();
        }
        mCurTabIndex = tabIndex;
        // A smooth scroll; the onPageSelected it causes updates the tabs and dots.
        mFacialVP.setCurrentItem(offset, true);
    }

    private void onTabSelected(int index) {
        for (int i = 0; i < delegates.size(); i++) {
            if (i == index) {
                mTabLayout.getChildAt(i).setSelected(true);
            } else {
                mTabLayout.getChildAt(i).setSelected(false);
            }
        }
    }

    private void updateIndicator(int index, int pos) {
        // The dots are rebuilt only when the page belongs to a different delegate than the one
        // they show.
        if (index != mCurTabIndex) {
            //需要切换指示器
            initIndicator(index);
        }
        int childCount = mIndicatorLayout.getChildCount();
        // Exactly the dot at pos is highlighted; a pos beyond the dot count leaves every dot
        // unselected.
        for (int i = 0; i < childCount; i++) {
            if (i == pos) {
                mIndicatorLayout.getChildAt(i).setBackgroundResource(R.drawable.tribe_facial_indicator_selected_shape);
            } else {
                mIndicatorLayout.getChildAt(i).setBackgroundResource(R.drawable.tribe_facial_indicator_unselect_shape);
            }
        }
    }
}
