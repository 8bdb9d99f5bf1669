package com.dortefen.hybrid.publish.singlepic.fixrecycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical list of grid rows: items span columns and rows as they say (see
 * {@link AsymmetricRecyclerViewAdapter}). Columns are as wide as the width allows for the
 * requested column count.
 */
public class AsymmetricRecyclerView extends RecyclerView implements AsymmetricView {

    private int mRequestedColumnCount = 1;
    private int mRequestedHorizontalSpacing;
    private int mDividerHeight;
    private boolean mDebugging;

    public AsymmetricRecyclerView(Context context) {
        this(context, null);
    }

    public AsymmetricRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, VERTICAL, false));
    }

    public void setRequestedColumnCount(int count) {
        mRequestedColumnCount = Math.max(1, count);
        relayoutRows();
    }

    public void setRequestedHorizontalSpacing(int spacing) {
        mRequestedHorizontalSpacing = spacing;
        relayoutRows();
    }

    public void setDividerHeight(int height) {
        mDividerHeight = height;
        relayoutRows();
    }

    public void setDebugging(boolean debugging) {
        mDebugging = debugging;
    }

    @Override
    public int getNumColumns() {
        return mRequestedColumnCount;
    }

    @Override
    public int getColumnWidth() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight()
                - (mRequestedColumnCount - 1) * mRequestedHorizontalSpacing;
        return Math.max(0, width / mRequestedColumnCount);
    }

    @Override
    public int getDividerHeight() {
        return mDividerHeight;
    }

    @Override
    public int getRequestedHorizontalSpacing() {
        return mRequestedHorizontalSpacing;
    }

    /** Item views here take their own clicks; the grid adds no listener of its own. */
    @Override
    public boolean fireOnItemLongClick(int position, View view) {
        return false;
    }

    /** Item views here take their own clicks; the grid adds no listener of its own. */
    @Override
    public void fireOnItemClick(int position, View view) {
    }

    @Override
    public boolean isAllowReordering() {
        return false;
    }

    @Override
    public boolean isDebugging() {
        return mDebugging;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            // Column widths follow the width: the rows are laid out again.
            post(new Runnable() {
                @Override
                public void run() {
                    relayoutRows();
                }
            });
        }
    }

    private void relayoutRows() {
        Adapter adapter = getAdapter();
        if (adapter instanceof AsymmetricRecyclerViewAdapter) {
            // The rows follow the column count: they are made again before they are bound.
            ((AsymmetricRecyclerViewAdapter<?>) adapter).recalculate();
        } else if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
