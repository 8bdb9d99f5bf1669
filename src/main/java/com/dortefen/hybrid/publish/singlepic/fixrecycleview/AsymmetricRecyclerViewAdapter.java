/*
 * Turns the wrapped adapter's flat item list into grid rows. calculateRows groups positions into
 * Row and Column objects. Each row is one horizontal LinearLayout holder, and onBindViewHolder
 * builds vertical column layouts inside it, filled with item holders created and bound through the
 * wrapped adapter. Holders taken off a row when it is rebound go into a pool keyed by view type
 * for later rows. Any change in the wrapped adapter, and any layout change reported by
 * AsymmetricRecyclerView, runs recalculate, which rebuilds all rows and refreshes the whole list.
 */
package com.dortefen.hybrid.publish.singlepic.fixrecycleview;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows an {@link AGVRecyclerViewAdapter} as rows of the asymmetric grid. Items are taken in
 * order: a row is as high as its first item's row span; an item of that height takes its own
 * column, lower items are stacked in a column until they fill the row's height; an item that
 * does not fit any more starts the next row.
 */
public class AsymmetricRecyclerViewAdapter<T extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<AsymmetricRecyclerViewAdapter.RowHolder> implements AGVBaseAdapter<T> {

    private final Context mContext;
    private final AsymmetricRecyclerView mRecyclerView;
    private final AGVRecyclerViewAdapter<T> mWrappedAdapter;
    /**
     * Rows are kept in position order. Each row is one item of this adapter.
     */
    private final List<Row> mRows = new ArrayList<>();
    /** Item holders taken off rows, by view type, for the next rows bound. */
    private final SparseArray<ArrayDeque<Slot<T>>> mPool = new SparseArray<>();
    /** The holder of each item view made so far. */
    private final Map<View, Slot<T>> mSlots = new HashMap<>();

    public AsymmetricRecyclerViewAdapter(Context context, AsymmetricRecyclerView recyclerView,
                                         AGVRecyclerViewAdapter<T> wrappedAdapter) {
        mContext = context;
        mRecyclerView = recyclerView;
        mWrappedAdapter = wrappedAdapter;
        // Rows are computed before anything is observed, so the item count is correct from the
        // start.
        calculateRows();
        // Every kind of change triggers a full rebuild. A change at one position can move later
        // items into other rows, so the reported ranges are not used.
        mWrappedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                recalculate();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                recalculate();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                recalculate();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                recalculate();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                recalculate();
            }
        });
    }

    void recalculate() {
        calculateRows();
        // The whole list is refreshed because both the number of rows and their contents may have
        // shifted.
        notifyDataSetChanged();
    }

    private void calculateRows() {
        mRows.clear();
        // The column count is read only here. A later change takes effect only through
        // recalculate.
        int columns = Math.max(1, mRecyclerView.getNumColumns());
        Row row = null;
        for (int position = 0; position < getActualItemCount(); position++) {
            AsymmetricItem item = getItem(position);
            // Spans are clamped: column span to 1..columns and row span to at least 1. For
            // example, a span of 5 in a 3-column grid becomes 3.
            int columnSpan = Math.min(columns, Math.max(1, item.getColumnSpan()));
            int rowSpan = Math.max(1, item.getRowSpan());
            // Trace with 3 columns and items given as (columnSpan, rowSpan): A(2,2) B(1,1) C(1,1)
            // D(1,2). A opens a row of height 2. B gets a new 1-wide column, C stacks under B, and
            // D fits neither, so D opens a second row.
            if (row == null || !row.add(position, columnSpan, rowSpan)) {
                row = new Row(columns, rowSpan);
                // Adding to a fresh row cannot fail: its height equals this row span, and the
                // column span is at most the column count.
                row.add(position, columnSpan, rowSpan);
                mRows.add(row);
            }
        }
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row holder is an empty LinearLayout whose contents are built at bind time. That is
        // why rows need only one view type.
        LinearLayout rowLayout = new LinearLayout(mContext);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        rowLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RowHolder(rowLayout);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        LinearLayout rowLayout = (LinearLayout) holder.itemView;
        // The previous row's item holders are pooled first, so they can be reused in this same
        // bind.
        releaseItems(rowLayout);
        Row row = mRows.get(position);
        int columnWidth = mRecyclerView.getColumnWidth();
        int spacing = mRecyclerView.getRequestedHorizontalSpacing();
        int divider = mRecyclerView.getDividerHeight();
        for (int c = 0; c < row.columns.size(); c++) {
            Column column = row.columns.get(c);
            LinearLayout columnLayout = new LinearLayout(mContext);
            columnLayout.setOrientation(LinearLayout.VERTICAL);
            // A column covers its span plus the gaps between those columns. Two columns of 300
            // with spacing 10 give 610.
            LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(
                    column.columnSpan * columnWidth + (column.columnSpan - 1) * spacing,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Spacing goes only between columns, not before the first one.
            if (c > 0) {
                columnParams.leftMargin = spacing;
            }
            rowLayout.addView(columnLayout, columnParams);
            for (int i = 0; i < column.positions.size(); i++) {
                int itemPosition = column.positions.get(i);
                int rowSpan = column.rowSpans.get(i);
                int viewType = getItemViewType(itemPosition);
                // A pooled holder of the same view type is reused. Only when none is left is a new
                // one created.
                Slot<T> slot = takeFromPool(viewType);
                if (slot == null) {
                    AsymmetricViewHolder<T> itemHolder = onCreateAsymmetricViewHolder(viewType, mRecyclerView, c);
                    if (itemHolder == null) {
                        // When the wrapped adapter returns no holder, that item is left out of the
                        // row.
                        continue;
                    }
                    slot = new Slot<>(itemHolder, viewType);
                    // The slot is recorded by its view so releaseItems can find it when the row is
                    // rebound.
                    mSlots.put(itemHolder.itemView, slot);
                }
                LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, rowSpan * columnWidth + (rowSpan - 1) * divider);
                if (i > 0) {
                    itemParams.topMargin = divider;
                }
                columnLayout.addView(slot.holder.itemView, itemParams);
                // The holder is bound after it has been added, using the item's position in the
                // wrapped adapter.
                onBindAsymmetricViewHolder(slot.holder, columnLayout, itemPosition);
            }
        }
    }

    private void releaseItems(LinearLayout rowLayout) {
        for (int c = 0; c < rowLayout.getChildCount(); c++) {
            ViewGroup columnLayout = (ViewGroup) rowLayout.getChildAt(c);
            for (int i = 0; i < columnLayout.getChildCount(); i++) {
                // Views made by this adapter go back to the pool for their view type. Any other
                // child is only removed.
                Slot<T> slot = mSlots.get(columnLayout.getChildAt(i));
                if (slot != null) {
                    ArrayDeque<Slot<T>> pool = mPool.get(slot.viewType);
                    if (pool == null) {
                        pool = new ArrayDeque<>();
                        mPool.put(slot.viewType, pool);
                    }
                    pool.add(slot);
                }
            }
            // Each item view must be detached from its old column before it can be added to
            // another parent.
            columnLayout.removeAllViews();
        }
        rowLayout.removeAllViews();
    }

    private Slot<T> takeFromPool(int viewType) {
        ArrayDeque<Slot<T>> pool = mPool.get(viewType);
        // Returns null both when this view type has never been pooled and when its pool is empty.
        return pool == null ? null : pool.poll();
    }

    @Override
    public int getItemCount() {
        // The count is the number of rows, not the number of items.
        return mRows.size();
    }

    @Override
    public AsymmetricViewHolder<T> onCreateAsymmetricViewHolder(int viewType, ViewGroup parent, int column) {
        T holder = mWrappedAdapter.onCreateViewHolder(parent, viewType);
        return holder == null ? null : new AsymmetricViewHolder<>(holder);
    }

    @Override
    public void onBindAsymmetricViewHolder(AsymmetricViewHolder<T> holder, ViewGroup parent, int position) {
        // With no wrapped holder there is nothing for the wrapped adapter to bind.
        if (holder.wrappedViewHolder != null) {
            mWrappedAdapter.onBindViewHolder(holder.wrappedViewHolder, position);
        }
    }

    /** The view type of the wrapped adapter's item at this position. */
    @Override
    public int getItemViewType(int position) {
        return mWrappedAdapter.getItemViewType(position);
    }

    @Override
    public AsymmetricItem getItem(int position) {
        return mWrappedAdapter.getItem(position);
    }

    @Override
    public int getActualItemCount() {
        return mWrappedAdapter.getItemCount();
    }

    public static class RowHolder extends RecyclerView.ViewHolder {
        RowHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Pairs an item holder with its view type, so a released holder goes back to the matching
     * pool.
     */
    private static final class Slot<T extends RecyclerView.ViewHolder> {
        final AsymmetricViewHolder<T> holder;
        final int viewType;

        Slot(AsymmetricViewHolder<T> holder, int viewType) {
            this.holder = holder;
            this.viewType = viewType;
        }
    }

    /**
     * Items stacked top to bottom that share one column span. usedRows is the sum of their row
     * spans, and it never goes past the row's height.
     */
    private static final class Column {
        final int columnSpan;
        final List<Integer> positions = new ArrayList<>();
        final List<Integer> rowSpans = new ArrayList<>();
        int usedRows;

        Column(int columnSpan) {
            this.columnSpan = columnSpan;
        }

        void add(int position, int rowSpan) {
            positions.add(position);
            rowSpans.add(rowSpan);
            usedRows += rowSpan;
        }
    }

    /**
     * height is fixed by the row's first item. usedColumns sums the spans of its columns and never
     * goes past numColumns.
     */
    private static final class Row {
        final int numColumns;
        final int height;
        final List<Column> columns = new ArrayList<>();
        int usedColumns;

        Row(int numColumns, int height) {
            this.numColumns = numColumns;
            this.height = height;
        }

        boolean add(int position, int columnSpan, int rowSpan) {
            // An item taller than the row always starts a new row, even when columns are free.
            if (rowSpan > height) {
                return false;
            }
            Column last = columns.isEmpty() ? null : columns.get(columns.size() - 1);
            // Only the last column can take a stacked item, and only when the span matches and the
            // item fits. Earlier columns are never filled again, so item order is kept.
            if (last != null && last.columnSpan == columnSpan && last.usedRows + rowSpan <= height) {
                last.add(position, rowSpan);
                return true;
            }
            // Otherwise a new column opens if the row has room for it. If not, the caller starts a
            // new row.
            if (usedColumns + columnSpan > numColumns) {
                return false;
            }
            Column column = new Column(columnSpan);
            column.add(position, rowSpan);
            columns.add(column);
            usedColumns += columnSpan;
            return true;
        }
    }
}
