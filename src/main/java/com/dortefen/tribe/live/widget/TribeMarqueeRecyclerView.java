/*
 * A RecyclerView that pages through its items by itself in an endless loop. setAdapter wraps the
 * caller's adapter in ProxyAdapter, which reports Integer.MAX_VALUE items when there are two or
 * more and maps each position back with a modulo, so forward scrolling never reaches an end. While
 * playing, a Handler message chain calls scrollToNext every interval milliseconds; that raises
 * currentPosition and smooth-scrolls through the fixed layout manager, which centres the target
 * item. start and stop toggle isPlaying, window detach and reattach pause and resume the chain,
 * and ProxyAdapterDataObserver moves currentPosition and restarts the timer on data changes.
 */
package com.dortefen.tribe.live.widget;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.tribe.platformservice.logger.LOGGER;

public class TribeMarqueeRecyclerView extends RecyclerView {
    /**
     * The only message code this view posts; the handler re-posts with the literal 1, which equals
     * this value.
     */
    private static final int MSG_WHAT_NEXT = 1;

    //当前播放的位置
    private int currentPosition = 0;
    //轮播间隔
    private int interval = 5000;
    //轮播方向
    private int orientation = VERTICAL;
    //是否正在play
    private boolean isPlaying = false;
    //是否从屏幕分离了
    private boolean isDetachedFromWindow = false;

    /**
     * Each MSG_WHAT_NEXT tick scrolls one item and then posts the next tick, so the loop keeps
     * itself alive until something calls removeCallbacksAndMessages(null).
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_WHAT_NEXT) {
                scrollToNext();
                // scrollToNext has just cleared the queue, so after this post exactly one tick is
                // pending.
                mHandler.sendEmptyMessageDelayed(1, interval);
            }
            // Returning true marks every message as handled, including ones with other codes.
            return true;
        }
    });
    private MarqueeChangeListener mMarqueeChangeListener;
    /**
     * The caller's own adapter; getAdapter() returns the ProxyAdapter instead, so real item counts
     * for the modulo steps come from this field.
     */
    private RecyclerView.Adapter mDataAdapter;

    public TribeMarqueeRecyclerView(@NonNull Context context) {
        super(context);
        init();
    }

    public TribeMarqueeRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TribeMarqueeRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Goes through super because this class's setLayoutManager override ignores every call.
        super.setLayoutManager(new ScrollSpeedLinearLayoutManger(getContext()));
    }

    /**
     * TribeMarqueeRecyclerView可以通过getCurrentPosition方法获取当前的坐标
     */
    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // A null adapter is ignored and the previous adapter stays in place.
        if (adapter == null)
            return;
        // Starts new data at its first item; the proxy's positions begin at 0 as well.
        currentPosition = 0;
        mDataAdapter = adapter;
        super.setAdapter(new ProxyAdapter(adapter));
    }

    /**
     * 设置轮播间隔 默认5s
     */
    public void setInterval(int interval) {
        this.interval = interval;
    }

    /**
     * 设置轮播方向 纵向 或者 横向
     *
     * @see RecyclerView#VERTICAL
     * @see RecyclerView#HORIZONTAL
     */
    public void setOrientation(int orientation) {
        // The cast holds because the layout manager is always the one installed in init.
        this.orientation = orientation;
        ((LinearLayoutManager) getLayoutManager()).setOrientation(orientation);
    }

    /**
     * 设置轮播切换回调
     */
    public void setMarqueeChangeListener(MarqueeChangeListener marqueeChangeListener) {
        this.mMarqueeChangeListener = marqueeChangeListener;
    }

    /**
     * 获取当前滚动到的位置
     */
    public int getCurrentPosition() {
        if (mDataAdapter == null || mDataAdapter.getItemCount() == 0)
            return 0;
        // Folds the unbounded proxy index back into the data range, e.g. currentPosition 7 with 3
        // items gives 1.
        return currentPosition % mDataAdapter.getItemCount();
    }

    /**
     * 获取真实的position（应该很少用到这个方法）
     */
    public int getCurrentRealPosition() {
        if (mDataAdapter == null)
            return 0;
        // Raw proxy index, which can exceed the data adapter's item count.
        return currentPosition;
    }

    /**
     * 滚动到下一个位置
     */
    private void scrollToNext() {
        // Clears any pending tick before advancing, so manual calls don't stack a second chain.
        mHandler.removeCallbacksAndMessages(null);
        currentPosition++;
        // The smoothScrollToPosition override reports the new currentPosition to the listener.
        smoothScrollToPosition(currentPosition);
    }

    /**
     * 开始自动滚动
     */
    public void start() {
        isPlaying = true;
        startPlay();
    }

    private void startPlay() {
        mHandler.removeCallbacksAndMessages(null);

        if (getAdapter() != null) {
            // getAdapter() is the proxy, whose count is 0, 1 or Integer.MAX_VALUE, so more than 1
            // means the data has at least two items; with exactly one item the listener is told
            // once instead of scheduling ticks.
            if (getAdapter().getItemCount() > 1)
                mHandler.sendEmptyMessageDelayed(MSG_WHAT_NEXT, interval);
                //如果只有一条数据,会保证回调一次
            else if (mMarqueeChangeListener != null && mDataAdapter != null && mDataAdapter.getItemCount() > 0)
                mMarqueeChangeListener.onMarqueePositionChange(currentPosition % mDataAdapter.getItemCount());
        }
    }

    private void restartPlay() {
        mHandler.removeCallbacksAndMessages(null);
        // Unlike startPlay, this respects isPlaying and detachment and never fires the single-item
        // callback, because observer events can arrive while stopped or off screen.
        if (isPlaying && !isDetachedFromWindow && getAdapter() != null && getAdapter().getItemCount() > 1) {
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_NEXT, interval);
        }
    }

    /**
     * 停止自动滚动
     */
    public void stop() {
        isPlaying = false;
        stopPlay();
    }


    private void stopPlay() {
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Marks the detach so onAttachedToWindow can tell a reattach from the first attach.
        isDetachedFromWindow = true;
        stopPlay();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only after a detach that happened while playing; on the first attach start has
        // already posted its tick.
        if (isPlaying && isDetachedFromWindow) {
            startPlay();
        }
        isDetachedFromWindow = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Intercepts touches only while a smooth scroll is running; super is never called, so the
        // user cannot drag the list.
        return getLayoutManager().isSmoothScrolling();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Consumes events only mid-scroll, otherwise lets them pass to other views.
        return getLayoutManager().isSmoothScrolling();
    }

    public interface MarqueeChangeListener {
        void onMarqueePositionChange(int position);
    }

    /**
     * Forwards every call to the data adapter, translating positions by modulo its item count.
     */
    public class ProxyAdapter extends Adapter {
        private Adapter dataAdapter;
        private ProxyAdapterDataObserver proxyAdapterDataObserver;

        public ProxyAdapter(Adapter dataAdapter) {
            this.dataAdapter = dataAdapter;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return dataAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // With one item the proxy count is 1, so position is 0 and the modulo is exact.
            dataAdapter.onBindViewHolder(holder, position % dataAdapter.getItemCount());
        }

        @Override
        public int getItemCount() {
            if (dataAdapter == null || dataAdapter.getItemCount() == 0) {
                return 0;
            } else if (dataAdapter.getItemCount() == 1) {
                return 1;
            } else {
                // A huge count lets currentPosition keep growing without running out of positions.
                return Integer.MAX_VALUE;
            }
        }

        @Override
        public int getItemViewType(int position) {
            return dataAdapter.getItemViewType(position % dataAdapter.getItemCount());
        }

        @Override
        public void setHasStableIds(boolean hasStableIds) {
            dataAdapter.setHasStableIds(hasStableIds);
        }

        @Override
        public long getItemId(int position) {
            return dataAdapter.getItemId(position % dataAdapter.getItemCount());
        }

        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            dataAdapter.onViewRecycled(holder);
        }

        @Override
        public boolean onFailedToRecycleView(@NonNull ViewHolder holder) {
            return dataAdapter.onFailedToRecycleView(holder);
        }

        @Override
        public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
            dataAdapter.onViewAttachedToWindow(holder);
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
            dataAdapter.onViewDetachedFromWindow(holder);
        }

        @Override
        public void registerAdapterDataObserver(@NonNull AdapterDataObserver observer) {
            // Wraps RecyclerView's observer and registers the wrapper on the data adapter, so its
            // notify calls pass through ProxyAdapterDataObserver; only the latest wrapper is kept.
            proxyAdapterDataObserver = new ProxyAdapterDataObserver(observer);
            dataAdapter.registerAdapterDataObserver(proxyAdapterDataObserver);
        }

        @Override
        public void unregisterAdapterDataObserver(@NonNull AdapterDataObserver observer) {
            // Removes the stored wrapper whatever observer is passed in.
            dataAdapter.unregisterAdapterDataObserver(proxyAdapterDataObserver);
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            dataAdapter.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
            dataAdapter.onDetachedFromRecyclerView(recyclerView);
        }
    }

    public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {
        public ScrollSpeedLinearLayoutManger(Context context) {
            // Called from the view's constructors, when orientation still holds its default
            // VERTICAL; setOrientation later updates this manager directly.
            super(context, orientation, false);
        }

        public ScrollSpeedLinearLayoutManger(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position) {
            // 滚动时让目标项停在列表中间
            LinearSmoothScroller linearSmoothScroller = new CenterSmoothScroller(recyclerView.getContext());
            // position is a proxy index, so it can be far beyond the data count.
            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);
        }

        @Override
        public void onLayoutChildren(Recycler recycler, State state) {
            try {
                // An Exception thrown during layout is logged through LOGGER.e and that layout
                // pass stops instead of propagating.
                super.onLayoutChildren(recycler, state);
            } catch (Exception e) {
                LOGGER.e(e);
            }
        }

        private class CenterSmoothScroller extends LinearSmoothScroller {
            CenterSmoothScroller(Context context) {
                super(context);
            }

            @Nullable
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return ScrollSpeedLinearLayoutManger.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd,
                                        int snapPreference) {
                // Returns the offset that aligns item centre with list centre; e.g. box 0..300 and
                // item 400..500 give 150 - 450 = -300. snapPreference is ignored.
                return (boxStart + (boxEnd - boxStart) / 2) -
                        (viewStart + (viewEnd - viewStart) / 2);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // A fixed 0.8 ms per pixel, independent of screen density.
                return 0.8f;
            }

            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }
        }
    }

    /**
     * Updates currentPosition, forwards the event to RecyclerView's own observer, jumps without
     * animation and restarts the timer, so the next tick starts a full interval after the change.
     */
    public class ProxyAdapterDataObserver extends AdapterDataObserver {
        private AdapterDataObserver observer;

        public ProxyAdapterDataObserver(AdapterDataObserver observer) {
            this.observer = observer;
        }


        @Override
        public void onChanged() {
            if (observer == null)
                return;
            // Reset before the jump so the listener, which reads currentPosition, reports index 0.
            currentPosition = 0;
            observer.onChanged();
            scrollToPosition(0);
            restartPlay();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            if (observer == null)
                return;
            // positionStart is a data index, used directly as the new proxy index.
            currentPosition = positionStart;
            observer.onItemRangeChanged(positionStart, itemCount);
            scrollToPosition(positionStart);
            restartPlay();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
            if (observer == null)
                return;
            currentPosition = positionStart;
            observer.onItemRangeChanged(positionStart, itemCount, payload);
            scrollToPosition(positionStart);
            restartPlay();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            if (observer == null)
                return;
            currentPosition = positionStart;
            observer.onItemRangeInserted(positionStart, itemCount);
            scrollToPosition(positionStart);
            restartPlay();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            if (observer == null)
                return;
            // Removals always return to the first item, since the old index may no longer exist.
            currentPosition = 0;
            observer.onItemRangeRemoved(positionStart, itemCount);
            scrollToPosition(0);
            restartPlay();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            if (observer == null)
                return;
            // Follows the moved range to its new place.
            currentPosition = toPosition;
            observer.onItemRangeMoved(fromPosition, toPosition, itemCount);
            scrollToPosition(toPosition);
            restartPlay();
        }
    }

    /**
     * Ignored so the centring layout manager from init stays in place.
     */
    @Override
    public void setLayoutManager(@Nullable LayoutManager layout) {
        //不允许设置LayoutManager
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        // The listener receives currentPosition, not the position argument, so callers must update
        // currentPosition first, as scrollToNext and the observer do.
        if (mMarqueeChangeListener != null && mDataAdapter != null && mDataAdapter.getItemCount() > 0)
            mMarqueeChangeListener.onMarqueePositionChange(currentPosition % mDataAdapter.getItemCount());
    }

    @Override
    public void smoothScrollToPosition(int position) {
        super.smoothScrollToPosition(position);
        // Fires when the scroll starts, not when it finishes.
        if (mMarqueeChangeListener != null && mDataAdapter != null && mDataAdapter.getItemCount() > 0)
            mMarqueeChangeListener.onMarqueePositionChange(currentPosition % mDataAdapter.getItemCount());
    }
}
