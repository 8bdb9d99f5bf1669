package com.dortefen.tribe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dortefen.tribe.utils.ScreenUtils;

/**
 * Lists comments in a RecyclerView whose height is capped at 30% of the screen, and its touch
 * handling can be switched off. It also tracks how many unread items lie below the visible area.
 * Callers add unread items with setUnreadCount. Each scroll state change runs checkLoadMore, which
 * finds the last visible position, lowers the unread count as those items scroll into view, and
 * calls the listener with the remaining count. The listener's onMessageEnd is called whenever the
 * last item is visible. clearTotalCount resets both the count and the stored position.
 */
public class TribeCommentRecyclerView extends RecyclerView {

    private Context mContext;
    /**
     * The count can rise only through setUnreadCount and can fall only in checkLoadMore or
     * clearTotalCount.
     */
    private int mUnReadCount = 0;
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * This value is refreshed only in checkLoadMore, so it holds the position from the last scroll
     * state change.
     */
    private int mlastVisiblePosition=0;

    public void setOnLoadMoreListener(OnLoadMoreListener OnLoadMoreListener) {
        this.mOnLoadMoreListener = OnLoadMoreListener;
    }


    private boolean canTouch = true;

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    public TribeCommentRecyclerView(Context context) {
        super(context);
        mContext = context;
    }

    public TribeCommentRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public TribeCommentRecyclerView(Context context, @Nullable AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //consume all touch events while touching is disabled
        return canTouch ? super.onInterceptTouchEvent(ev) : true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        //consume all touch events while touching is disabled
        return canTouch ? super.onTouchEvent(e) : true;
    }


    @Override
    public void onScrollStateChanged(final int state) {
        super.onScrollStateChanged(state);
        checkLoadMore();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        //limit height to 0.3 of the screen height
        int  height = (int) (ScreenUtils.getScreenHeight(mContext) *0.3);
        // The incoming height spec is replaced outright. On a 2000 px tall screen, the view can be
        // at most 600 px high, and shorter content stays shorter.
        heightSpec = MeasureSpec.makeMeasureSpec(height,MeasureSpec.AT_MOST);

        super.onMeasure(widthSpec, heightSpec);
    }

    private void checkLoadMore() {
        RecyclerView.LayoutManager layoutManager = this.getLayoutManager();
        //firstVisibleItem＋visibleItemCount后position
        if (layoutManager instanceof GridLayoutManager) {
            mlastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            // A staggered grid reports one last position per span, and the largest of them is
            // taken as the last visible item.
            int[] lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
            staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
            mlastVisiblePosition = findMax(lastPositions);
        } else {
            // Any other layout manager is treated as a LinearLayoutManager.
            mlastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        //firstVisibleItem＋visibleItemCoun后剩余的items
        int lastRemainCount = layoutManager.getItemCount() - mlastVisiblePosition - 1;

        // The remaining count is the number of items after the last visible one. With 50 items and
        // position 44 visible, 5 remain. If the unread count was 8, it drops to 5 and the listener
        // receives 5. A count of 0 is stored but not reported.
        if (lastRemainCount < mUnReadCount) {
            mUnReadCount = lastRemainCount;
            if (mOnLoadMoreListener != null&&mUnReadCount>0) {

                mOnLoadMoreListener.onMessageLeft(mUnReadCount);

            }
        }

        // This fires on every scroll state change while the last item is visible, not just once.
        if (mlastVisiblePosition >= layoutManager.getItemCount() - 1) {
            if (mOnLoadMoreListener != null) {
                mOnLoadMoreListener.onMessageEnd();
            }
        }
    }


    private int findMax(int[] lastPositions) {
        int max = Integer.MIN_VALUE;
        if (lastPositions == null || lastPositions.length == 0) {
            // An empty or null array returns Integer.MIN_VALUE, the same value the loop starts
            // from.
            return Integer.MIN_VALUE;
        }
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    public void clearTotalCount() {
        mUnReadCount=0;
        mlastVisiblePosition=0;
    }

    /**
     * Returns 0 when nothing is unread, or when the stored position is past the current last
     * index. For example, if the list is emptied, the last index becomes -1 and position 0 is past
     * it. Otherwise it returns the stored unread count.
     */
    public int getMsgLeftCount(){
        if(mUnReadCount==0){
            return mUnReadCount;
        }
        RecyclerView.LayoutManager manager = this.getLayoutManager();
        int count = 0;
        if (manager != null) {
            count = manager.getItemCount();
        }
        count--;

        if (mlastVisiblePosition > count) {
            return 0;
        } else {
            return mUnReadCount;
        }
    }

    public void setUnreadCount(int count){
        RecyclerView.LayoutManager manager = this.getLayoutManager();
        int mCount = 0;
        if (manager != null) {
            mCount = manager.getItemCount();
        }
        mCount--;
        // New items are counted only after a scroll has recorded a nonzero last position that is
        // still inside the list. Before any scroll, or after clearTotalCount, the position is 0
        // and additions are ignored. With 30 items and position 20 visible, the count is added.
        if (mlastVisiblePosition != 0 && mlastVisiblePosition <= mCount){
            mUnReadCount += count;
        }
    }

    public interface OnLoadMoreListener {
        /**
         * 左边的消息
         *
         * @param messageLeftCount
         */
        void onMessageLeft(int messageLeftCount);

        /**
         * 消息到底
         */
        void onMessageEnd();
    }
}
