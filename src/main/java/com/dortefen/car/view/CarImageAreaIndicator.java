package com.dortefen.car.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.car.R;

/**
 * The labels under the detail page's head pictures: one per part of the pager in page order
 * ("video" and "panorama" one page each, then "pic" for the rest). The part of the current page is
 * marked, the picture label carries the page count, and a tap on a label turns the pager to the
 * first page of its part.
 */
public class CarImageAreaIndicator extends LinearLayout {

    private ViewPager mViewPager;
    private String[] mParts = new String[0];
    private String mFullPath;
    private int mCount;

    public CarImageAreaIndicator(Context context) {
        this(context, null);
    }

    public CarImageAreaIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
    }

    public void initializeData(int count, String fullPath, String[] parts) {
        mCount = count;
        mFullPath = fullPath;
        mParts = parts == null ? new String[0] : parts;
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < mParts.length; i++) {
            final String part = mParts[i];
            final int first = i;
            TextView label = new TextView(getContext());
            label.setTextSize(12);
            label.setGravity(Gravity.CENTER);
            label.setPadding((int) (10 * density), (int) (3 * density), (int) (10 * density), (int) (3 * density));
            label.setText(labelOf(part));
            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    ActionLogUtils.writeActionLog(getContext(), "detail", "pictab_" + part, mFullPath);
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(first);
                    }
                }
            });
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = (int) (4 * density);
            lp.rightMargin = (int) (4 * density);
            addView(label, lp);
        }
        setToggleBgState(0, " 1/" + count);
    }

    /** Marks the part holding page index; the picture label then shows text (the page count). */
    public void setToggleBgState(int index, String text) {
        int active = Math.min(index, mParts.length - 1);
        for (int i = 0; i < getChildCount(); i++) {
            TextView label = (TextView) getChildAt(i);
            boolean on = i == active;
            label.setSelected(on);
            label.setBackgroundResource(on ? R.drawable.car_image_indicator_on : R.drawable.car_image_indicator_off);
            label.setTextColor(on ? 0xFFFFFFFF : 0xFF333333);
            if ("pic".equals(mParts[i])) {
                label.setText(on ? labelOf("pic") + text : labelOf("pic"));
            }
        }
    }

    private String labelOf(String part) {
        if ("video".equals(part)) {
            return getResources().getString(R.string.car_image_indicator_video);
        } else if ("panorama".equals(part)) {
            return getResources().getString(R.string.car_image_indicator_panorama);
        }
        return getResources().getString(R.string.car_image_indicator_pic);
    }
}
