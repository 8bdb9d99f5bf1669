/*
 * Lays adapter item views side by side in one horizontal LinearLayout inside a scroll view, each
 * as wide as the inner width divided by the show count. populate reuses views by position through
 * adapter.getView, rebinds click listeners and trims extra views, and reruns whenever the adapter
 * reports a change. Item widths and scroll targets both come from the measured width, so widths
 * are reapplied after it changes.
 */
package com.dortefen.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal strip that shows a fixed number of adapter items across its width (the thumbnails of
 * the shots on the publish camera page). Items beyond that count scroll; a tap on an item is
 * reported to the item click listener with its position.
 */
public class FixedGallery extends HorizontalScrollView {

    private final LinearLayout mContainer;

    /**
     * Mirrors the container's item views; populate keeps both lists in step, so index i is adapter
     * position i.
     */
    private final List<View> mChildren = new ArrayList<>();

    private BaseAdapter mAdapter;

    private AdapterView.OnItemClickListener mOnItemClickListener;

    /**
     * Clamped to at least 1 in setShowImageCount, so itemWidth never divides by zero.
     */
    private int mShowImageCount = 4;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    public FixedGallery(Context context) {
        this(context, null);
    }

    public FixedGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** How many items fill the width of the strip. */
    public void setShowImageCount(int count) {
        mShowImageCount = Math.max(1, count);
        // populate sizes only the views it creates, so applyItemWidth then gives views kept from
        // before the new width.
        populate();
        applyItemWidth();
    }

    public void setAdapter(BaseAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        populate();
    }

    public BaseAdapter getAdapter() {
        return mAdapter;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /** The item views now in the strip, in adapter order. */
    public List<View> getAllChildren() {
        return new ArrayList<>(mChildren);
    }

    /** Shows the item at once, without scrolling animation. */
    public void instantToChild(final int position) {
        // Posted so the scroll runs after pending layout; before the first layout the width is 0
        // and the offset comes out as 0.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(scrollXFor(position), 0);
            }
        });
    }

    /** Scrolls smoothly until the item is in view. */
    public void scrollToChild(final int position) {
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(scrollXFor(position), 0);
            }
        });
    }

    private int itemWidth() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Zero until laid out; integer division drops the rest, e.g. inner width 1000 with 3 items
        // gives 333 px each.
        return width > 0 ? width / mShowImageCount : 0;
    }

    /** The scroll offset that puts the item at the right edge when it lies beyond the first page. */
    private int scrollXFor(int position) {
        // Items on the first page give 0; later ones become the last visible item. E.g. count 4,
        // item width 250, position 6: first = 3, offset 750, showing items 3 to 6.
        int first = Math.max(0, position - mShowImageCount + 1);
        return first * itemWidth();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a width change alters item widths; the update runs later from the message queue,
        // outside this size callback.
        if (w != oldw) {
            post(new Runnable() {
                @Override
                public void run() {
                    applyItemWidth();
                }
            });
        }
    }

    private void applyItemWidth() {
        int width = itemWidth();
        if (width <= 0) {
            return;
        }
        for (View child : mChildren) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
            if (lp.width != width) {
                lp.width = width;
                child.setLayoutParams(lp);
            }
        }
    }

    private void populate() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        int width = itemWidth();
        for (int i = 0; i < count; i++) {
            // The view now at position i is offered to the adapter; if it comes back it stays in
            // place, otherwise the new view takes its index.
            View convertView = i < mChildren.size() ? mChildren.get(i) : null;
            View view = mAdapter.getView(i, convertView, mContainer);
            if (view != convertView) {
                if (convertView != null) {
                    mContainer.removeView(convertView);
                    mChildren.remove(i);
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mContainer.addView(view, i, lp);
                mChildren.add(i, view);
            }
            final int position = i;
            // Set again on every pass so each view, reused or not, reports its current position.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(null, v, position, mAdapter.getItemId(position));
                    }
                }
            });
        }
        // Views past the new count are dropped from the end, so an empty or null adapter clears
        // the strip.
        while (mChildren.size() > count) {
            View last = mChildren.remove(mChildren.size() - 1);
            mContainer.removeView(last);
        }
    }
}
