/*
 * Shows an adapter's items as an endless marquee that advances one item at a time on a timer. The
 * view wraps the caller's adapter in ProxyAdapter, which reports Integer.MAX_VALUE positions for
 * two or more items and maps each position back to a data index by modulo. Because of that,
 * currentPosition only moves forward through proxy positions, except when setAdapter resets it to
 * 0. A Handler message posted every interval calls scrollToNext, which smooth-scrolls one position
 * on through a layout manager whose scroller centres the target and paces itself by animDuration.
 * Data changes reach the RecyclerView through ProxyAdapterDataObserver, which also repositions the
 * view and restarts the timer, while start, stop and window attach and detach switch the timer on
 * and off.
 */
package com.dortefen.views;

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

import com.dortefen.commons.log.LOGGER;

public class MarqueeRecyclerView extends RecyclerView {

    /**
     * What code of the one self-reposting message that drives the marquee;
     * removeCallbacksAndMessages(null) clears it together with anything else posted to mHandler.
     */
    private static final int MSG_WHAT_NEXT = 1;

    /**
     * Read once by ScrollSpeedLinearLayoutManger's constructor during init, and on every smooth
     * scroll by the speed calculation, which measures height for VERTICAL and width otherwise.
     */
    private int orientation = LinearLayoutManager.VERTICAL;
    /**
     * Position in the proxy's endless range, not a data index: it grows past the item count, and
     * the data index is currentPosition modulo the count, e.g. 7 with three items is index 1.
     */
    private int currentPosition = 0;
    /**
     * Delay in milliseconds between advances, passed to sendEmptyMessageDelayed.
     */
    private int interval = 5000;
    /**
     * Time in milliseconds for a scroll across the list's full extent along its axis;
     * CenterSmoothScroller turns it into a per-pixel speed.
     */
    private int animDuration = 200;
    /**
     * Set only by start and stop; detaching does not clear it, so onAttachedToWindow can resume
     * the timer.
     */
    private boolean isPlaying = false;
    private boolean isDetachedFromWindow = false;
    /**
     * The caller's unwrapped adapter; item counts and data indices come from here, while
     * getAdapter returns the ProxyAdapter.
     */
    private Adapter mDataAdapter;
    private MarqueeChangeListener mMarqueeChangeListener;

    public MarqueeRecyclerView(@NonNull Context context) {
        super(context);
        init();
    }

    public MarqueeRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MarqueeRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * super is needed because this class's setLayoutManager ignores every call. The layout manager
     * reads orientation once, here; setOrientation later updates it directly.
     */
    private void init(){
        super.setLayoutManager(new ScrollSpeedLinearLayoutManger(getContext()));
    }

    /**
     * Each MSG_WHAT_NEXT advances one item and then posts the next one; since scrollToNext clears
     * the queue first, one message stays pending while the loop runs.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_WHAT_NEXT) {
                scrollToNext();
                mHandler.sendEmptyMessageDelayed(MSG_WHAT_NEXT, interval);
            }
            return true;
        }
    });

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // A null adapter is ignored, so the current adapter stays in place.
        if (adapter == null){
            return;
        }
        // Replacing an adapter restarts from proxy position 0; super.scrollToPosition is used
        // because this class's override ignores 0.
        if (mDataAdapter != null){
            super.scrollToPosition(0);
            currentPosition = 0;
        }
        mDataAdapter = adapter;
        // The RecyclerView only sees the proxy, whose registerAdapterDataObserver hooks the
        // RecyclerView's observer onto the data adapter.
        super.setAdapter(new ProxyAdapter(adapter));
    }

    /**
     * Takes effect from the next post; a message already pending keeps the old delay.
     */
    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getAnimDuration() {
        return animDuration;
    }

    public void setAnimDuration(int animDuration) {
        this.animDuration = animDuration;
    }

    /**
     * The layout manager was built with the earlier value, so it is updated here as well as the
     * field the speed calculation reads.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        ((LinearLayoutManager) getLayoutManager()).setOrientation(orientation);
    }

    public void setMarqueeChangeListener(MarqueeChangeListener marqueeChangeListener) {
        mMarqueeChangeListener = marqueeChangeListener;
    }

    /**
     * Returns the data index now shown, or 0 when there are no items.
     */
    public int getCurrentPosition() {
        if (mDataAdapter == null || mDataAdapter.getItemCount() <= 0){
            return 0;
        }
        return currentPosition % mDataAdapter.getItemCount();
    }

    private void scrollToNext() {
        // Drops any pending message so the repost in handleMessage is the only one queued.
        mHandler.removeCallbacksAndMessages(null);
        // currentPosition + 1 has a data index one step ahead modulo the count, so
        // computerNextPosition returns it unchanged and the view moves exactly one proxy position.
        smoothScrollToPosition(currentPosition + 1);
    }

    public void start() {
        // Goes through the override, so at currentPosition 0 nothing scrolls and the listener is
        // not told; otherwise it re-shows and reports the current item before the timer starts.
        scrollToPosition(currentPosition);
        isPlaying = true;
        startPlay();
    }

    private void startPlay() {
        mHandler.removeCallbacksAndMessages(null);
        if (getAdapter() != null){
            // The proxy count exceeds 1 only with two or more data items (it is then
            // Integer.MAX_VALUE), so a single item never schedules and the listener hears its
            // index once instead.
            if (getAdapter().getItemCount() > 1){
                mHandler.sendEmptyMessageDelayed(MSG_WHAT_NEXT, interval);
            } else if (mMarqueeChangeListener != null && mDataAdapter !=null && mDataAdapter.getItemCount() > 0){
                mMarqueeChangeListener.onMarqueePositionChange(currentPosition % mDataAdapter.getItemCount() );
            }
        }
    }

    /**
     * Resets the timer after a data change so the next advance is a full interval away, only
     * while playing and attached.
     */
    private void restartPlay() {
        mHandler.removeCallbacksAndMessages(null);
        if (isPlaying && !isDetachedFromWindow && getAdapter() != null && getAdapter().getItemCount() > 1){
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_NEXT, interval);
        }
    }

    /**
     * Clears isPlaying so a later attach does not resume; start must be called again.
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
        isDetachedFromWindow = true;
        stopPlay();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only a marquee that was playing before a detach; startPlay does not scroll, so
        // the view continues from currentPosition.
        if (isPlaying && isDetachedFromWindow) {
            startPlay();
        }
        isDetachedFromWindow = false;
    }

    /**
     * While a smooth scroll runs, returning true takes the gesture away from the children; at
     * other times the children get touches as usual.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return getLayoutManager().isSmoothScrolling(); // 惯性滑动时禁止滚动
    }

    /**
     * super is never called, so dragging never scrolls the list; during an animation the events
     * are consumed, otherwise they are left unhandled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return getLayoutManager().isSmoothScrolling(); // 惯性滑动时禁止滚动
    }

    /**
     * Moves to the nearest proxy position at or after currentPosition whose data index is 0, e.g.
     * three items and currentPosition 7 give offset 0 - 1 + 3 = 2 and position 9;
     * super.scrollToPosition is used so that a result of 0 still applies.
     */
    private void resetPosition() {
        if (mDataAdapter == null || mDataAdapter.getItemCount() <= 0) return;

        int nextPosition = computerNextPosition(0);
        if (nextPosition >= 0) {
            super.scrollToPosition(nextPosition);
            currentPosition = nextPosition;

            if (mMarqueeChangeListener != null){
                int item = currentPosition % mDataAdapter.getItemCount();
                mMarqueeChangeListener.onMarqueePositionChange(item);
            }

        }
    }

    /**
     * Positions of 0 or less are ignored; larger ones are treated as data indices and mapped
     * forward by scrollToPositionV2.
     */
    @Override
    public void scrollToPosition(int position) {
        if (position > 0) {
            scrollToPositionV2(position);
        }
    }

    /**
     * Same rule as scrollToPosition; RecyclerView then hands the scroll to
     * ScrollSpeedLinearLayoutManger, which runs CenterSmoothScroller.
     */
    @Override
    public void smoothScrollToPosition(int position) {
        if (position > 0) {
            smoothScrollToPositionV2(position);
        }
    }

    /**
     * Jumps without animation to the first proxy position at or after currentPosition that holds
     * the same data index as position, and reports that index to the listener.
     */
    public void scrollToPositionV2(int position){
        if (mDataAdapter == null || mDataAdapter.getItemCount() <= 0) return;

        int nextPosition = computerNextPosition(position);
        if (nextPosition >= 0) {
            super.scrollToPosition(nextPosition);
            currentPosition = nextPosition;
            if (mMarqueeChangeListener != null) {
                // The listener gets the data index, as from resetPosition and startPlay.
                mMarqueeChangeListener.onMarqueePositionChange(currentPosition % mDataAdapter.getItemCount());
            }
        }
    }

    /**
     * Animated counterpart of scrollToPositionV2; currentPosition and the listener are updated as
     * soon as the scroll starts, not when it ends.
     */
    public void smoothScrollToPositionV2(int position){
        if (mDataAdapter == null || mDataAdapter.getItemCount() <= 0) return;

        int nextPosition = computerNextPosition(position);
        if (nextPosition >= 0) {
            super.smoothScrollToPosition(nextPosition);
            currentPosition = nextPosition;
            if (mMarqueeChangeListener != null) {
                mMarqueeChangeListener.onMarqueePositionChange(currentPosition % mDataAdapter.getItemCount());
            }
        }
    }


    /**
     * Both indices lie in [0, count), so the difference is above -count and at most one pass of
     * the loop makes it non-negative; e.g. four items, currentPosition 6 (index 2) and position 1
     * give 1 - 2 + 4 = 3 and a result of 9. Returns -1 when there are no items, and every caller
     * checks for that.
     */
    private int computerNextPosition(int position){
        if (mDataAdapter == null || mDataAdapter.getItemCount() <= 0) return -1;

        int offset = position % mDataAdapter.getItemCount() - currentPosition % mDataAdapter.getItemCount();
        while (offset < 0) {
            offset += mDataAdapter.getItemCount();
        }
        return currentPosition + offset;
    }

    /**
     * Layout managers from callers, including one named in XML attributes, are dropped, which the
     * casts in setOrientation and the touch handlers rely on.
     */
    @Override
    public void setLayoutManager(@Nullable LayoutManager layout) {
        // do nothing
    }

    public interface MarqueeChangeListener{
        void onMarqueePositionChange(int position);
    }

    /**
     * Presents the data adapter as an endless list: each position-taking call reduces the position
     * modulo the data count before delegating, and lifecycle calls pass straight through.
     */
    public class ProxyAdapter extends RecyclerView.Adapter{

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
            dataAdapter.onBindViewHolder(holder, position % dataAdapter.getItemCount());
        }

        @Override
        public int getItemCount() {
            // Zero or one data item is shown as it is; two or more become Integer.MAX_VALUE
            // positions, so scrolling forward never reaches an end.
            if (dataAdapter == null || dataAdapter.getItemCount() == 0){
                return 0;
            } else if (dataAdapter.getItemCount() == 1) {
                return 1;
            }else {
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

        /**
         * 不要直接注册给 RecyclerView，中间做一步代理转发
         * @param observer
         */
        @Override
        public void registerAdapterDataObserver(@NonNull AdapterDataObserver observer) {
            // Only the latest wrapper is kept; notify calls on the data adapter reach the
            // RecyclerView through ProxyAdapterDataObserver, which adds the repositioning.
            proxyAdapterDataObserver = new ProxyAdapterDataObserver(observer);
            dataAdapter.registerAdapterDataObserver(proxyAdapterDataObserver);
        }

        @Override
        public void unregisterAdapterDataObserver(@NonNull AdapterDataObserver observer) {
            // Removes the wrapper kept by the last register call; the argument itself is not
            // looked up.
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

    /**
     * Forwards each data change to the RecyclerView's observer with the data adapter's positions,
     * then moves the view and restarts the timer; a null observer turns every callback into a
     * no-op.
     */
    public class ProxyAdapterDataObserver extends RecyclerView.AdapterDataObserver{

        private RecyclerView.AdapterDataObserver observer;

        public ProxyAdapterDataObserver(AdapterDataObserver observer) {
            this.observer = observer;
        }

        @Override
        public void onChanged() {
            if (observer == null) return;

            observer.onChanged();

            // A full change sends the view to the next copy of data index 0 at or after
            // currentPosition.
            resetPosition();
            restartPlay();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            if (observer == null) return;
            observer.onItemRangeChanged(positionStart, itemCount);

            // Shows the first changed item; the override ignores positionStart 0, so a change at
            // the start does not move the view.
            scrollToPosition(positionStart);
            restartPlay();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
            if (observer == null) return;
            observer.onItemRangeChanged(positionStart, itemCount, payload);

            scrollToPosition(positionStart);
            restartPlay();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            if (observer == null) return;
            observer.onItemRangeInserted(positionStart, itemCount);

            // Shows the first inserted item, mapped forward by data index; an insert at 0 leaves
            // the view where it is.
            scrollToPosition(positionStart);
            restartPlay();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            if (observer == null) return;
            observer.onItemRangeRemoved(positionStart, itemCount);

            // As in onChanged, a removal returns the view to data index 0.
            resetPosition();
            restartPlay();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            if (observer == null) return;
            observer.onItemRangeMoved(fromPosition, toPosition, itemCount);

            // Follows the moved block to its new data index.
            scrollToPosition(toPosition);
            restartPlay();
        }


    }

    /**
     * Linear layout whose smooth scrolls centre the target item and whose layout exceptions are
     * logged instead of thrown.
     */
    public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {

        public ScrollSpeedLinearLayoutManger(Context context) {
            // Reads the outer orientation field, which is already set because init runs after the
            // field initializers.
            super(context, orientation, false);
        }

        public ScrollSpeedLinearLayoutManger(Context context, int   orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            // A new scroller for each request, aimed at the proxy position chosen by
            // computerNextPosition.
            CenterSmoothScroller centerScroller = new CenterSmoothScroller(recyclerView.getContext());
            centerScroller.setTargetPosition(position);
            startSmoothScroll(centerScroller);
        }

        @Override
        public void onLayoutChildren(Recycler recycler, State state) {
            // Any exception from layout is logged and not rethrown.
            try {
                super.onLayoutChildren(recycler, state);
            }catch (Exception e){
                LOGGER.e(e);
            }
        }

        private class CenterSmoothScroller extends LinearSmoothScroller {

            CenterSmoothScroller(Context context) {
                super(context);
            }

            @Nullable
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition){
                return ScrollSpeedLinearLayoutManger.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected int getVerticalSnapPreference() {
                // calculateDtToFit below does not read snapPreference, so this value does not
                // change the final offset.
                return SNAP_TO_START;
            }

            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // Offset that puts the view's centre on the box's centre, e.g. a box from 0 to 300
                // and a view from 400 to 500 give 150 - 450 = -300.
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                try {
                    // Milliseconds per pixel: animDuration divided by the extent along the scroll
                    // axis, e.g. 200 / 100 = 2. The division is integral, so a zero extent throws
                    // ArithmeticException and the fallback of 2 is used.
                    return animDuration * 1000L / (orientation == LinearLayoutManager.VERTICAL ?
                            ScrollSpeedLinearLayoutManger.this.getHeight() :
                            ScrollSpeedLinearLayoutManger.this.getWidth()) / 1000f;
                }catch (Exception e){
                    LOGGER.e(e);
                    return 2;
                }
            }

        }
    }
}
