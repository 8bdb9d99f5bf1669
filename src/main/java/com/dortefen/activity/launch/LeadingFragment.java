/*
 * Builds the onboarding screen: a ViewPager fed by LeadingViewPagerAdapter, a row of
 * page-indicator dots, a skip text and a fling-detecting wrapper. currentIndex tracks the selected
 * page and keeps exactly one dot enabled. The skip text, the last page's jump button and a left
 * fling on the last page each call jump2Home on the host activity, but only when the host
 * implements OnClickJumpListener.
 */
package com.dortefen.activity.launch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.mainframe.R;
import com.dortefen.views.FlingableRelativeLayout;

import org.jetbrains.annotations.NotNull;

public class LeadingFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "LeadingFragment";

    private int currentIndex;
    private LeadingViewPagerAdapter mViewPagerAdapter;
    private TextView mJumpOtherTv;

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.launch_leading, container, false);

        final FlingableRelativeLayout switcherLayout = (FlingableRelativeLayout) view
                .findViewById(R.id.leading_switcher_layout);
        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.leading_viewpager);
        mJumpOtherTv = (TextView) view.findViewById(R.id.tv_leading_jump);

        mViewPagerAdapter = new LeadingViewPagerAdapter(inflater);
        viewPager.setAdapter(mViewPagerAdapter);

        final ViewGroup dotViewGroup = (ViewGroup) view.findViewById(R.id.leading_dots);

        // Adds one dot per page. Only the first starts enabled, matching currentIndex's initial
        // value of 0, and the left margin of 20 is in pixels, as setMargins takes.
        for (int i = 0; i < mViewPagerAdapter.getCount(); i++) {
            LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            mLayoutParams.setMargins(20, 0, 0, 0);
            ImageView imageView = new ImageView(getActivity());
            imageView.setLayoutParams(mLayoutParams);
            imageView.setImageResource(R.drawable.btn_dot_bg);
            imageView.setEnabled(i == 0);
            dotViewGroup.addView(imageView);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pos) {
                LOGGER.d(TAG, "onPageSelected,pos :" + pos);
                // Positions outside 0..count-1 are ignored, so getChildAt below always gets a
                // valid index. Reselecting the current page also leaves the dots untouched.
                if (pos < 0 || pos > mViewPagerAdapter.getCount() - 1) {
                    return;
                }
                if (currentIndex == pos) {
                    return;
                }
                // Enables the new dot, disables the old one, then moves currentIndex. For example,
                // moving from page 1 to page 2 enables dot 2, disables dot 1 and sets currentIndex
                // to 2.
                dotViewGroup.getChildAt(pos).setEnabled(true);
                dotViewGroup.getChildAt(currentIndex).setEnabled(false);
                currentIndex = pos;
                LOGGER.d(TAG, "onPageSelected,currentIndex :" + currentIndex);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                LOGGER.d(TAG, "onPageScrollStateChanged,state :" + state);
            }
        });
        switcherLayout.setOnGestrueDetectedListener(new FlingableRelativeLayout.OnGestrueDetectedListener() {
            @Override
            public void flingLeft() {
                LOGGER.d(TAG, "currentIndex:" + currentIndex
                        + ",mViewPagerAdapter.getCount():"
                        + mViewPagerAdapter.getCount());
                // Only a fling on the last page leaves. With 4 pages, currentIndex 3 gives 3 + 1
                // >= 4 and jumps, while currentIndex 2 gives 2 + 1 < 4 and does nothing.
                if (currentIndex + 1 >= mViewPagerAdapter
                        .getCount()) {
                    if (getActivity() instanceof OnClickJumpListener) {
                        ((OnClickJumpListener) getActivity()).jump2Home();
                    }
                }
            }

            @Override
            public void flingRight() {
            }
        });

        // The adapter calls this from the last page's jump button. The host check is repeated here
        // because getActivity() can be null or an activity that does not implement the listener.
        mViewPagerAdapter.setOnClickJumpListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof OnClickJumpListener) {
                    ((OnClickJumpListener) getActivity()).jump2Home();
                }
            }
        });
        mJumpOtherTv.setOnClickListener(this);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops the adapter's cached page views when the fragment is destroyed, so they are not
        // held beyond it.
        mViewPagerAdapter.clearCache();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_leading_jump) {
            if (getActivity() instanceof OnClickJumpListener) {
                ((OnClickJumpListener) getActivity()).jump2Home();
            }
        }
    }

    /**
     * Implemented by LeadingActivity. It is package-private, so only hosts in this package can
     * receive the jump.
     */
    interface OnClickJumpListener {
        public void jump2Home();
    }
}
