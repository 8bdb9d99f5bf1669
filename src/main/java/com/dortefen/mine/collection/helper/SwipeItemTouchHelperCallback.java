package com.dortefen.mine.collection.helper;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.example.itemtouchhelper.ITouchHelperAction;

/**
 * Swipe-left of a collection row scrolls it over its delete button (menuWidth wide, laid out past
 * the row's right edge) instead of removing the row; one row is open at a time and its adapter position is kept as the current opened index.
 * Swiping is turned on and off per touched row (enable/disableItemSwipe) and for the whole list
 * while editing (enable/disableAllSwipe).
 */
public class SwipeItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private final ITouchHelperAction mAction;
    private final int mMenuWidth;
    private int mCurrentOpenedIndex = -1;
    private boolean mItemSwipeEnabled = true;
    private boolean mAllSwipeEnabled = true;

    public SwipeItemTouchHelperCallback(ITouchHelperAction action, int menuWidth) {
        mAction = action;
        mMenuWidth = menuWidth;
    }

    public void enableItemSwipe() {
        mItemSwipeEnabled = true;
    }

    public void disableItemSwipe() {
        mItemSwipeEnabled = false;
    }

    public void enableAllSwipe() {
        mAllSwipeEnabled = true;
    }

    public void disableAllSwipe() {
        mAllSwipeEnabled = false;
    }

    public int getCurrentOpenedIndex() {
        return mCurrentOpenedIndex;
    }

    public void resetCurrentOpenedIndex() {
        mCurrentOpenedIndex = -1;
    }

    private boolean canSwipe() {
        return mItemSwipeEnabled && mAllSwipeEnabled;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(0, canSwipe() ? ItemTouchHelper.LEFT : 0);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return canSwipe();
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        mAction.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    /**
     * A full swipe leaves the row open on its delete button; the row goes away only through the
     * delete confirmation.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mCurrentOpenedIndex = viewHolder.getAdapterPosition();
        mAction.onSaveItemStatus(viewHolder);
    }

    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        return 0.3f;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // The row scrolls left over its delete button, no further than the button's width.
            viewHolder.itemView.setScrollX((int) Math.min(Math.max(-dX, 0), mMenuWidth));
            return;
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder.getAdapterPosition() != mCurrentOpenedIndex) {
            viewHolder.itemView.setScrollX(0);
        }
        super.clearView(recyclerView, viewHolder);
    }
}
