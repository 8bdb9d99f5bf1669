package com.dortefen.activity.publish.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A grid whose items can be reordered by dragging (the picture grid of AddImageActivity). A long
 * press calls {@link #startEditMode(int)} for the pressed item; while the finger moves, the item
 * follows it: each time it is over another position the adapter moves it there and the drag
 * listener hears the new and the old position. Lifting the finger ends the drag and tells the drop
 * listener (which usually calls {@link #stopEditMode()}).
 */
public class DynamicGridView extends GridView {

    public interface OnDropListener {
        void onActionDrop();
    }

    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int newPosition, int oldPosition);
    }

    /**
     * What the grid needs from its adapter to move an item: whether a position may take part in a
     * reorder, and the move itself.
     */
    public interface DynamicGridAdapter extends ListAdapter {
        boolean canReorder(int position);

        void reorderItems(int fromPosition, int toPosition);
    }

    private OnDropListener mDropListener;
    private OnDragListener mDragListener;
    private boolean mEditMode = false;
    private int mDragPosition = INVALID_POSITION;

    public DynamicGridView(Context context) {
        super(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnDropListener(OnDropListener listener) {
        mDropListener = listener;
    }

    public void setOnDragListener(OnDragListener listener) {
        mDragListener = listener;
    }

    public boolean isEditMode() {
        return mEditMode;
    }

    /** Starts dragging the item at the position (ignored for a position that cannot move). */
    public void startEditMode(int position) {
        DynamicGridAdapter adapter = dynamicAdapter();
        if (adapter == null || position < 0 || position >= adapter.getCount() || !adapter.canReorder(position)) {
            return;
        }
        mEditMode = true;
        mDragPosition = position;
        requestDisallowInterceptTouchEvent(true);
        markDragged(true);
        if (mDragListener != null) {
            mDragListener.onDragStarted(position);
        }
    }

    public void stopEditMode() {
        markDragged(false);
        mEditMode = false;
        mDragPosition = INVALID_POSITION;
        requestDisallowInterceptTouchEvent(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mEditMode) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveTo(pointToPosition((int) ev.getX(), (int) ev.getY()));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDropListener != null) {
                    mDropListener.onActionDrop();
                } else {
                    stopEditMode();
                }
                return true;
            default:
                return true;
        }
    }

    /** Moves the dragged item to the position under the finger, if it may go there. */
    private void moveTo(int target) {
        DynamicGridAdapter adapter = dynamicAdapter();
        if (adapter == null || target == INVALID_POSITION || target == mDragPosition || !adapter.canReorder(target)) {
            return;
        }
        int old = mDragPosition;
        markDragged(false);
        adapter.reorderItems(old, target);
        mDragPosition = target;
        if (mDragListener != null) {
            mDragListener.onDragPositionsChanged(target, old);
        }
        post(new Runnable() {
            @Override
            public void run() {
                markDragged(mEditMode);
            }
        });
    }

    /** The dragged item is shown faded while it moves. */
    private void markDragged(boolean dragged) {
        if (mDragPosition == INVALID_POSITION) {
            return;
        }
        View child = getChildAt(mDragPosition - getFirstVisiblePosition());
        if (child != null) {
            child.setAlpha(dragged ? 0.5f : 1f);
        }
    }

    private DynamicGridAdapter dynamicAdapter() {
        ListAdapter adapter = getAdapter();
        return adapter instanceof DynamicGridAdapter ? (DynamicGridAdapter) adapter : null;
    }
}
