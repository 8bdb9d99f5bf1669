/*
 * Builds the swipeable guide pages with a row of page dots and forwards each exit gesture to the
 * host activity. The adapter supplies the pages, one dot is created per page, and the enabled dot
 * follows currentIndex as pages are selected. The skip text, a click reported by the adapter, and
 * a left fling on the last page each call jump2Home on the activity when it implements
 * OnClickJumpListener.
 */
package com.norsafen.launch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dortefen.activity.launch.LeadingViewPagerAdapter;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.views.FlingableRelativeLayout;
import com.norsafen.R;

import org.jetbrains.annotations.NotNull;

public class LeadingFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = com.dortefen.activity.launch.LeadingFragment.class.getSimpleName();
    private TextView mJumpOtherTv;
    private LeadingViewPagerAdapter mViewPagerAdapter;
    private int currentIndex;
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.launch_leading, container, false);
        FlingableRelativeLayout switcherLayout = view.findViewById(R.id.leading_switcher_layout);
        ViewPager viewPager = view.findViewById(R.id.leading_viewpager);
        mJumpOtherTv = view.findViewById(R.id.tv_leading_jump);
        mViewPagerAdapter = new LeadingViewPagerAdapter(inflater);
        viewPager.setAdapter(mViewPagerAdapter);
        final ViewGroup dotViewGroup = view.findViewById(R.id.leading_dots);
        // One dot per adapter page. Only dot 0 starts enabled, which matches currentIndex starting
        // at 0. The margins are in pixels.
        for (int i = 0; i < mViewPagerAdapter.getCount(); i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(20, 0, 0, 0);
            ImageView dotImageView = new ImageView(getActivity());
            dotImageView.setLayoutParams(lp);
            dotImageView.setImageResource(R.drawable.btn_dot_bg);
            dotImageView.setEnabled(i == 0);
            dotViewGroup.addView(dotImageView);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                LOGGER.d(TAG, "onPageSelected,pos :" + position);
                // Out-of-range positions and reselecting the current page are ignored, so the dot
                // indexes used below always exist. Example: moving from page 0 to page 2 enables
                // dot 2, disables dot 0 and sets currentIndex to 2.
                if (position < 0 || position > mViewPagerAdapter.getCount() - 1 || currentIndex == position) {
                    return;
                }
                dotViewGroup.getChildAt(position).setEnabled(true);
                dotViewGroup.getChildAt(currentIndex).setEnabled(false);
                currentIndex = position;
                LOGGER.d(TAG, "onPageSelected,currentIndex :" + currentIndex);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                LOGGER.d(TAG, "onPageScrollStateChanged,state :" + state);
            }
        });
        switcherLayout.setOnGestrueDetectedListener(new FlingableRelativeLayout.OnGestrueDetectedListener() {
            @Override
            public void flingLeft() {
                LOGGER.d(TAG, "currentIndex:" + currentIndex + ",mViewPagerAdapter.getCount():" + mViewPagerAdapter.getCount());
                // A left fling leaves the guide only on the last page. With 3 pages and
                // currentIndex 2, the test 2 + 1 >= 3 passes. On earlier pages this listener does
                // nothing.
                if (currentIndex + 1 >= mViewPagerAdapter.getCount()) {
                    // instanceof is also false for a null activity, so a fling after the fragment
                    // is detached does nothing.
                    if (getActivity() instanceof OnClickJumpListener) {
                        ((OnClickJumpListener) getActivity()).jump2Home();
                    }
                }
            }

            @Override
            public void flingRight() {
            }
        });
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
        // The adapter cache is cleared when the fragment is destroyed, not when its view is.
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
     * The host activity implements this contract to leave the guide; the fragment checks for it at
     * each call rather than when it is attached.
     */
    interface OnClickJumpListener {
        void jump2Home();
    }
}
