/*
 * Draws every row of a BaseAdapter as a child of a vertical LinearLayout, and rebuilds all rows
 * from scratch whenever the adapter reports a change or an invalidation. setAdapter moves the data
 * observer from the old adapter to the new one and binds the rows at once. bindRows is the one
 * path that creates rows and wires each row's click to the item listener. The listener is read at
 * click time, so it can be set before or after the adapter.
 */
package com.dortefen.tradeline.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * A vertical list without its own scrolling (for lists inside scrolling pages): it shows every row
 * of its adapter and redraws them when the adapter's data change.
 */
public class LinearLayoutListView extends LinearLayout {

    private BaseAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Both callbacks do a full rebuild with no per-row diffing, so each data change costs work in
     * proportion to the row count.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            bindRows();
        }

        @Override
        public void onInvalidated() {
            bindRows();
        }
    };

    public LinearLayoutListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public LinearLayoutListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(BaseAdapter adapter) {
        // Unregistering the previous adapter first stops a replaced adapter from still triggering
        // rebuilds of this view.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        bindRows();
    }

    public BaseAdapter getAdapter() {
        return mAdapter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private void bindRows() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            // convertView is always null, so the adapter makes a fresh row each time; the old rows
            // were removed above and are not recycled.
            final View row = mAdapter.getView(i, null, this);
            // A null row from the adapter is skipped, so a child's index can differ from its
            // adapter position; the click passes the adapter position captured here.
            if (row == null) {
                continue;
            }
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(LinearLayoutListView.this, row, position);
                    }
                }
            });
            addView(row);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(LinearLayoutListView parent, View view, int position);
    }
}
