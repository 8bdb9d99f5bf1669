/*
 * A RecyclerView that can block touch, asks its listener for more data, and reports which items
 * are mostly on screen. When scrolling settles, or a child view is removed, it asks for more data
 * if the last adapter item is visible and the adapter holds more items than attached children.
 * getVisibleViews maps the visible position range to each item view's integer tag, using -1 for
 * items cut off by more than half their height. The nested LinearLayoutManagerWrapper catches
 * IndexOutOfBoundsException thrown while laying out children and prints it instead of letting it
 * propagate.
 */
package com.dortefen.tribe.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dortefen.tribe.detail.activity.TribeDetailActivity;
import com.dortefen.tribe.platformservice.logger.LOGGER;
import com.dortefen.tribe.utils.ScreenUtils;

import java.util.ArrayList;

/**
 * 适配异常 和 判断滑到最后一个可见item的问题
 */
public class TribeRecyclerView extends RecyclerView {
    /**
     * With no listener set, checkLoadMore does nothing.
     */
    private OnLoadMoreListener mOnLoadMoreListener;

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadListener) {
        mOnLoadMoreListener = onLoadListener;
    }

    /**
     * When false, both touch methods return true without calling super: the list consumes every
     * touch, does not scroll, and children get nothing.
     */
    private boolean canTouch = true;

    public TribeRecyclerView(Context context) {
        super(context);
    }

    public TribeRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TribeRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return !canTouch || super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return !canTouch || super.onTouchEvent(e);
    }


    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Only SCROLL_STATE_IDLE triggers the check, so loading is asked for once a drag or fling
        // has stopped.
        switch (state) {
            case RecyclerView.SCROLL_STATE_IDLE:
                checkLoadMore();
                break;
        }
    }

    /**
     * 列表可见范围
     */
    public ArrayList<Integer> getVisibleViews() {
        // Returns null when the list is hidden or has no visible area on screen. It returns an
        // empty list when the range cannot be found, and otherwise one entry per position in the
        // range.
        ArrayList<Integer> visibleNodes = null;
        if (getVisibility() == VISIBLE && isShown()) {
            Rect viewRect = new Rect();//获取控件本身可见区域decorView
            if (this.getGlobalVisibleRect(viewRect)) {
                visibleNodes = new ArrayList<>();
                try {
                    int[] visiblePosition = new int[2];
                    RecyclerView.LayoutManager manager = getLayoutManager();

                    if (manager instanceof LinearLayoutManager) {
                        visiblePosition = findRangeLinear((LinearLayoutManager) manager);
                    } else if (manager instanceof GridLayoutManager) {
                        visiblePosition = findRangeGrid((GridLayoutManager) manager);
                    } else if (manager instanceof StaggeredGridLayoutManager) {
                        visiblePosition = findRangeStaggeredGrid((StaggeredGridLayoutManager) manager);
                    }

                    // Null or short ranges return the empty list rather than null.
                    if (visiblePosition == null || visiblePosition.length < 2) {
                        return visibleNodes;
                    }

                    //从上到下遍历当前屏幕可见item
                    for (int i = visiblePosition[0]; i <= visiblePosition[1]; i++) {
                        if (manager != null) {
                            int position = recordViewCount(manager.findViewByPosition(i));
                            visibleNodes.add(position);
                        }
                    }
                } catch (Exception e) {
                    LOGGER.d("getVisibleViews-error");
                }
            }
        }
        return visibleNodes;
    }

    /**
     * 计算view是否可见
     * 可见范围暂定 view top 实际可见 且 top小于半个item 后的高度
     */
    private int recordViewCount(View view) {
        // Requires the item view's tag to be an Integer and its context to be a
        // TribeDetailActivity. Example with height 200: a top of -120 is hidden by more than 100
        // and gives -1, while a top of -80 counts. With a screen height of 2000 and a status bar
        // of 60, any top above 1740 gives -1.
        int position = -1;
        Rect viewRect = new Rect();
        //可见 屏幕范围内可见，控件本身可见 展示可见
        if (view != null && view.getVisibility() == VISIBLE && view.isShown() && view.getGlobalVisibleRect(viewRect)) {
            int visibleHeight = view.getHeight();
            int viewTop = view.getTop();
            int topOffset = visibleHeight / 2;

            int screenH = ScreenUtils.getScreenHeight((TribeDetailActivity) view.getContext());
            int statusBarHeight = ScreenUtils.getStatusBarHeight(view.getContext());
            //顶部超出半个item则不可见
            if (viewTop < 0 && Math.abs(viewTop) > topOffset) {
                return -1;
            }
            //底部可见范围内留出statusBar统一不可见
            if (viewTop > screenH - topOffset - statusBarHeight) {
                return -1;
            }
            position = (int) view.getTag();
        }
        return position;
    }

    private int[] findRangeLinear(LinearLayoutManager manager) {
        return new int[]{manager.findFirstVisibleItemPosition(), manager.findLastVisibleItemPosition()};
    }

    private int[] findRangeGrid(GridLayoutManager manager) {
        return new int[]{manager.findFirstVisibleItemPosition(), manager.findLastVisibleItemPosition()};
    }

    private int[] findRangeStaggeredGrid(StaggeredGridLayoutManager manager) {
        // Each span reports its own first and last visible positions.
        int[] startPositions = new int[manager.getSpanCount()];
        int[] endPositions = new int[manager.getSpanCount()];
        manager.findFirstVisibleItemPositions(startPositions);
        manager.findLastVisibleItemPositions(endPositions);
        return findRange(startPositions, endPositions);
    }

    /**
     * Takes the smallest start and the largest end over all spans. Example: starts {4, 3} and ends
     * {9, 10} give [3, 10].
     */
    private int[] findRange(int[] startPositions, int[] endPositions) {
        int start = startPositions[0];
        int end = endPositions[0];
        for (int value : startPositions) {
            if (start > value) {
                start = value;
            }
        }
        for (int value : endPositions) {
            if (end < value) {
                end = value;
            }
        }
        return new int[]{start, end};
    }

    @Override
    public void onViewRemoved(View view) {
        super.onViewRemoved(view);
        // Removing a child can bring the last item into view without any scroll, so the check runs
        // here as well.
        checkLoadMore();
    }

    /**
     * Grid and staggered managers are handled first, and any other manager is cast to
     * LinearLayoutManager.
     */
    private void checkLoadMore() {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        int lastVisibleItemPosition;
        if (layoutManager instanceof GridLayoutManager) {
            lastVisibleItemPosition = ((GridLayoutManager) layoutManager)
                    .findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] into = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
            ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(into);
            lastVisibleItemPosition = findMax(into);
        } else {
            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager)
                    .findLastVisibleItemPosition();
        }
        // 小于容错与最小item数
        if (layoutManager.getChildCount() > 0
                && lastVisibleItemPosition >= layoutManager.getItemCount() - 1
                && layoutManager.getItemCount() > layoutManager.getChildCount()) {
            if (mOnLoadMoreListener != null) {
                mOnLoadMoreListener.onLoadMore();
            }
        }
    }

    /**
     * Returns Integer.MIN_VALUE for a null or empty array; {7, 9, 8} gives 9.
     */
    public int findMax(int[] lastPositions) {
        int max = Integer.MIN_VALUE;
        if (lastPositions == null || lastPositions.length == 0) {
            return max;
        }
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    public static interface OnLoadMoreListener {
        void onLoadMore();
    }

    public static class LinearLayoutManagerWrapper extends LinearLayoutManager {

        public LinearLayoutManagerWrapper(Context context) {
            super(context);
        }

        public LinearLayoutManagerWrapper(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public LinearLayoutManagerWrapper(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        /**
         * An IndexOutOfBoundsException thrown during layout ends this layout pass with a printed
         * stack trace instead of an exception.
         */
        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

    }


}
