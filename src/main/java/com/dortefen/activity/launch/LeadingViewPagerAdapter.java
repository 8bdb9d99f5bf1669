/*
 * Supplies the onboarding pages, one per drawable in BACKGROUND_PICS. Each inflated page is kept
 * in mViewHashMap, so a page removed by destroyItem is reattached rather than rebuilt. The last
 * page uses a different layout with a jump button that forwards to the listener set through
 * setOnClickJumpListener. clearCache empties the map when the owner is done.
 */
package com.dortefen.activity.launch;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.log.LogUtil;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.mainframe.R;

import java.util.HashMap;

public class LeadingViewPagerAdapter extends PagerAdapter {
    private static final String TAG = LogUtil.makeLogTag(LeadingViewPagerAdapter.class);
    private final int[] BACKGROUND_PICS = new int[]{
            R.drawable.leading_bg_1
            , R.drawable.leading_bg_2
            , R.drawable.leading_bg_3
            , R.drawable.leading_bg_4
    };
    private LayoutInflater mInflater;
    private View.OnClickListener mOnClickJumpListener;
    /**
     * Keyed by position. Entries survive destroyItem and are dropped only by clearCache.
     */
    private HashMap<Integer, View> mViewHashMap;

    public LeadingViewPagerAdapter(LayoutInflater inflater) {
        mViewHashMap = new HashMap<>();

        this.mInflater = inflater;
    }

    public void setOnClickJumpListener(View.OnClickListener onClickJumpListener) {
        this.mOnClickJumpListener = onClickJumpListener;
    }

    @Override
    public int getCount() {
        return BACKGROUND_PICS.length;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        LOGGER.d(TAG, "destroyItem:" + position);
        // Only detaches the view; the cached copy in mViewHashMap is reused by the next
        // instantiateItem for this position.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LOGGER.d(TAG, "instantiateItem:" + position);

        View view = mViewHashMap.get(position);
        if (view == null) {
            // With four pictures, only position 3 gets the centered layout with the leading_jump
            // button.
            if (position == BACKGROUND_PICS.length - 1) {
                view = mInflater.inflate(R.layout.leading_image_center_view, container, false);
                loadImage(view, BACKGROUND_PICS[position]);
                view.findViewById(R.id.leading_jump).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at click time, so it may be set after the page was
                        // built; without one, the click does nothing.
                        if (mOnClickJumpListener != null) {
                            mOnClickJumpListener.onClick(v);
                        }
                    }
                });
                mViewHashMap.put(position, view);
            } else {
                view = mInflater.inflate(R.layout.leading_image_view, container, false);
                loadImage(view, BACKGROUND_PICS[position]);
                mViewHashMap.put(position, view);
            }
        }
        container.addView(view);
        return view;
    }

    private void loadImage(View v, int backgroundRes) {
        WubaDraweeView imageView = (WubaDraweeView) v.findViewById(R.id.leading_image);
        imageView.setImageURI(UriUtil.parseUriFromResId(backgroundRes));
    }

    public void clearCache() {
        mViewHashMap.clear();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == object;
    }
}
