/*
 * Builds a row of three tab views inflated from a layout and ties them to a ViewPager by list
 * position. A click on an unselected tab moves the pager to that tab's index, and the pager's
 * page-selected callback then marks exactly that tab selected. setViewPager has to run before any
 * tab click, because the click path calls mViewPager directly.
 */
package com.dortefen.imsg.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.im.R;

import java.util.ArrayList;
import java.util.List;

public class EmojiTabStrip extends LinearLayout implements View.OnClickListener {

    private ViewPager mViewPager;

    private LinearLayout mFrist;
    private LinearLayout mSecond;
    private LinearLayout mYiQing;

    /**
     * Position in this list is the page index: mFrist is 0, mYiQing is 1, mSecond is 2, set by the
     * add order in init.
     */
    private List<View> mChilds = new ArrayList<>();

    public EmojiTabStrip(Context context) {
        super(context);
        init();
    }

    public EmojiTabStrip(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmojiTabStrip(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.im_emoji_layout_taps, this);
        mFrist = findViewById(R.id.im_emoji_layout_tap_weixiao);
        mYiQing = findViewById(R.id.im_emoji_layout_tap_yq);
        mSecond = findViewById(R.id.im_emoji_layout_tap_wb);

        mChilds.add(mFrist);
        mChilds.add(mYiQing);
        mChilds.add(mSecond);

        mFrist.setOnClickListener(this);
        mYiQing.setOnClickListener(this);
        mSecond.setOnClickListener(this);

    }

    public void setViewPager(ViewPager pager) {
        if (pager == null) {
            return;
        }
        mViewPager = pager;

        // Selection state is driven from here, so tab highlighting follows both swipes and clicks.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setChildSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Each child is selected only when its position equals index; an out-of-range index leaves all
     * unselected. Selecting index 1 also writes an action log every time.
     */
    public void setChildSelected(int index) {
        int size = mChilds.size();
        for (int i = 0; i < size; i++) {
            View child = mChilds.get(i);
            child.setSelected(i == index);
        }
        if (index ==1){
            ActionLogUtils.writeActionLogNC(getContext(), "imimage", "58show");
        }
    }

    /**
     * Only changes the pager page; highlighting is updated afterwards by the onPageSelected
     * callback, not here.
     */
    private void setChildSelected(View view) {
        int size = mChilds.size();
        for (int i = 0; i < size; i++) {
            View child = mChilds.get(i);
            if (child == view) {
                mViewPager.setCurrentItem(i);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on the already selected tab are ignored, so the pager is not reset to the same
        // page.
        if (v.isSelected()) {
            return;
        }
        setChildSelected(v);

    }
}
