/*
 * RecyclerView that asks for more data once its last item comes into view. judgeToLoadMore runs
 * the check when scrolling stops, when the adapter removes items, and from FlingBehavior after an
 * app bar fling, and it calls OnLoadMoreListener if the check passes. The standard scroll-to
 * methods do nothing, so callers scroll with the V2 methods. LinearLayoutManagerWrapper stops an
 * IndexOutOfBoundsException during layout from propagating out of onLayoutChildren.
 */
package com.dortefen.homepage.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class FeedRecyclerView extends RecyclerView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener mOnLoadMoreListener;

    public FeedRecyclerView(@NonNull Context context) {
        super(context);
    }

    public FeedRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener){
        mOnLoadMoreListener = listener;
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        super.setAdapter(adapter);
        if (adapter == null) {
            return;
        }
        // Removing items can leave the last item on screen with no scroll to trigger the check, so
        // removals run the check too. Each call adds one observer to the given adapter.
        adapter.registerAdapterDataObserver(new AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                judgeToLoadMore();
            }
        });
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Checked only once scrolling settles, not on every scroll step.
        if (state == SCROLL_STATE_IDLE) {
            judgeToLoadMore();
        }
    }

    public void judgeToLoadMore() {
        LayoutManager layoutManager = getLayoutManager();
        int lastVisibleItemPosition;
        // Finds the highest adapter position on screen. A staggered grid reports one last position
        // per span, and findMax takes the largest of them.
        if (layoutManager instanceof GridLayoutManager) {
            lastVisibleItemPosition = ((GridLayoutManager) layoutManager)
                    .findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] lastPositions = new int[((StaggeredGridLayoutManager) layoutManager)
                    .getSpanCount()];
            ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(lastPositions);
            lastVisibleItemPosition = findMax(lastPositions);
        } else {
            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager)
                    .findLastVisibleItemPosition();
        }
        // Loads when something is laid out, the last adapter item is visible, and either the list
        // holds more items than are laid out or the last visible item has view type -2. Example:
        // 20 items, 8 laid out, last visible 19, so it loads. With 5 items and all 5 laid out, it
        // loads only if item 4 has view type -2.
        if(layoutManager.getChildCount() > 0
                && lastVisibleItemPosition >= layoutManager.getItemCount() - 1
                && (layoutManager.getItemCount() > layoutManager.getChildCount() || (getAdapter() != null && getAdapter().getItemViewType(lastVisibleItemPosition) == -2))){
            if (mOnLoadMoreListener != null) {
                mOnLoadMoreListener.onLoadMore();
            }
        }
    }

    /**
     * Both standard scroll calls do nothing; the V2 methods below reach the RecyclerView versions.
     */
    @Deprecated
    @Override
    public void smoothScrollToPosition(int position) {

    }

    @Deprecated
    @Override
    public void scrollToPosition(int position) {

    }

    public void smoothScrollToPositionV2(int position) {
        super.smoothScrollToPosition(position);
    }

    public void scrollToPositionV2(int position) {
        super.scrollToPosition(position);
    }

    /**
     * Returns Integer.MIN_VALUE for a null or empty array, and that value never passes the
     * last-item test in judgeToLoadMore.
     */
    public int findMax(int[] lastPositions) {
        int max = Integer.MIN_VALUE;
        if(lastPositions == null || lastPositions.length == 0){
            return Integer.MIN_VALUE;
        }
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    public static class LinearLayoutManagerWrapper extends LinearLayoutManager {

        public LinearLayoutManagerWrapper(Context context) {
            super(context);
        }

        public LinearLayoutManagerWrapper(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public LinearLayoutManagerWrapper(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // The exception is printed and that layout pass ends without the app crashing.
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }
}
