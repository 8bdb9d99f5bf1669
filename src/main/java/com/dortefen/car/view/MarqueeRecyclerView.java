/*
 * An auto-advancing carousel built on RecyclerView. The caller's adapter is wrapped in a proxy
 * that reports Integer.MAX_VALUE items when it holds two or more, and maps each virtual position
 * back to a real item with modulo, so forward scrolling never reaches an end. After start(), a
 * Handler message fires every interval ms, bumps the virtual position, smooth-scrolls to it
 * centered at 0.8 ms per pixel, and queues the next message. Data changes pass through a proxy
 * observer that moves the position, jumps there and reschedules. Detaching pauses the timer and
 * reattaching resumes it.
 */
package com.dortefen.car.view;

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

public class MarqueeRecyclerView extends RecyclerView {

    /**
     * The caller's unwrapped adapter, used for the real item count. getAdapter() returns the proxy
     * instead.
     */
    private Adapter mDataAdapter;
    private int orientation = LinearLayoutManager.VERTICAL;
    /**
     * Real position is this value modulo the data count. For example, 7 with 3 items is item 1.
     */
    private int currentPosition = 0;//position 是需要滚动得位置，非真实position(0-Integer.MAX_VALUE)
    private int interval = 5000;//轮播间隔
    private boolean isPlaying = false;
    private boolean isDetachedFromWindow = false;
    private static final int MSG_WHAT_NEXT = 1;
    /**
     * Handler(Callback) binds to the Looper of the thread that constructs the view, so scroll
     * messages run on that thread.
     */
    private Handler mHandler = new Handler(new ScrollHanlder());
    private MarqueeChangeListener mMarqueeChangeListener; //监听轮播位置的改变

    public MarqueeRecyclerView(@NonNull Context context) {
        super(context);
        init();
    }

    public MarqueeRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MarqueeRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Calls super directly because this class's own setLayoutManager ignores every call.
        super.setLayoutManager(new ScrollSpeedLinearLayoutManger(getContext()));
    }

    /**
     * 自定义LinearLayoutManager，能控制AutoScroll速度
     */
    public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {

        public ScrollSpeedLinearLayoutManger(Context context) {
            // Reads orientation once, when init() builds this manager in the constructor. At that
            // point the field is still VERTICAL, and later setOrientation calls update the
            // existing manager directly.
            super(context, orientation, false);
        }

        public ScrollSpeedLinearLayoutManger(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                           int position) {

            // A new scroller is built for each call, so each scroll starts fresh.
            RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());

            smoothScroller.setTargetPosition(position);

            startSmoothScroll(smoothScroller);
        }

        //速度控制
        private class CenterSmoothScroller extends LinearSmoothScroller {

            CenterSmoothScroller(Context context) {
                super(context);
            }

            //将目标view的中心对齐到容器的中心
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd,
                                        int snapPreference) {
                // Returns the offset that puts the view's center on the box's center. With a box
                // of 0..400 and a view at 500..600, this is 200 - 550 = -350, a 350 px shift
                // toward the start.
                return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2);
            }

            //速度调节
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // LinearSmoothScroller times the scroll from this value, so a 400 px move takes
                // about 320 ms.
                return 0.8f; // 每像素耗时(ms)，越大越慢
            }

            //滚动方向由LayoutManager计算
            @Override
            @Nullable
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Delegating lets the scroller find the direction from the manager's orientation
                // and reverse setting while the target is not yet laid out.
                return ScrollSpeedLinearLayoutManger.this.computeScrollVectorForPosition(targetPosition);
            }

            //吸附方式，SNAP_TO_START 为类似viewpager 方式切换效果
            @Override
            protected int getVerticalSnapPreference() {
                // calculateDtToFit above ignores snapPreference, so centering decides the distance
                // whatever this returns.
                return SNAP_TO_START;
            }
        }
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // A null adapter is ignored, and the previous adapter and proxy stay in place.
        if (adapter != null) {
            currentPosition = 0;
            mDataAdapter = adapter;
            super.setAdapter(new ProxyAdapter(adapter));
        }
    }

    /**
     * Ignoring replacements keeps the custom manager in place, which the LinearLayoutManager cast
     * in setOrientation and the touch methods rely on.
     */
    @Override
    public void setLayoutManager(@Nullable LayoutManager layout) {
        //不允许调用者设置
    }

    /**
     * Takes effect when the next message is queued. A message already pending keeps its old delay.
     */
    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        ((LinearLayoutManager) getLayoutManager()).setOrientation(orientation);
    }

    public void setMarqueeChangeListener(MarqueeChangeListener marqueeChangeListener) {
        mMarqueeChangeListener = marqueeChangeListener;
    }

    /**
     * 获得真实position
     */
    public int getCurrentPosition() {
        // Returns 0 when there is no adapter or no data, which also avoids a modulo by zero.
        return mDataAdapter == null || mDataAdapter.getItemCount() == 0 ? 0 : currentPosition % mDataAdapter.getItemCount();
    }

    /**
     * 获得需要滚动得position
     */
    public int getCurrentRealPosition() {
        return mDataAdapter == null ? 0 : currentPosition;
    }

    /**
     * Clearing the queue first means the single repost in handleMessage is the only pending
     * message.
     */
    private void scrollToNext() {
        mHandler.removeCallbacksAndMessages(null);
        currentPosition++;
        smoothScrollToPosition(currentPosition);
    }

    /**
     * The flag lets onAttachedToWindow and data changes resume playback later.
     */
    public void start() {
        isPlaying = true;
        startPlay();
    }

    /**
     * The count check uses the proxy, so "> 1" means at least two real items. With exactly one
     * item no timer is set, and the listener is told the real position once instead.
     */
    private void startPlay() {
        mHandler.removeCallbacksAndMessages(null);
        if (getAdapter() != null) {
            if (getAdapter().getItemCount() > 1) {
                mHandler.sendEmptyMessageDelayed(MSG_WHAT_NEXT, interval);
            } else if (mMarqueeChangeListener != null && mDataAdapter != null && mDataAdapter.getItemCount() > 0) {
                mMarqueeChangeListener.onMarqueePositionChange(currentPosition % mDataAdapter.getItemCount());
            }
        }
    }

    /**
     * Unlike startPlay, this checks the playing and detached flags and never notifies the
     * listener. Data callbacks use it so they cannot restart a stopped or detached carousel.
     */
    private void restartPlay() {
        mHandler.removeCallbacksAndMessages(null);
        if (isPlaying && !isDetachedFromWindow && getAdapter() != null && getAdapter().getItemCount() > 1) {
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_NEXT, interval);
        }
    }

    /**
     * Clearing isPlaying stops onAttachedToWindow and restartPlay from scheduling again.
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
        // Marks the view as detached so that restartPlay, called from data changes, schedules
        // nothing while the view is off screen.
        isDetachedFromWindow = true;
        stopPlay();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only after a real detach. The first attach does nothing here, because start()
        // schedules the first message itself.
        if (isPlaying && isDetachedFromWindow) {
            startPlay();
        }
        isDetachedFromWindow = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // super.onTouchEvent is never called, so the view does not drag or fling. The event is
        // consumed only while an animation runs.
        return getLayoutManager().isSmoothScrolling();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Returning true during an animation keeps touches from reaching the item views
        // mid-scroll.
        return getLayoutManager().isSmoothScrolling();//用于拦截是否在轮播
    }

    /**
     * Exposes the data adapter's view holders unchanged and translates every position with modulo.
     * With 3 items, virtual position 1000 binds item 1.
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
            // Never reached with empty data, because getItemCount then returns 0.
            dataAdapter.onBindViewHolder(holder, position % dataAdapter.getItemCount());
        }

        @Override
        public int getItemCount() {
            // 0 items gives 0, and 1 item gives 1, so a single item neither wraps nor
            // auto-scrolls. Two or more items give an effectively endless list.
            if (dataAdapter == null || dataAdapter.getItemCount() == 0) {
                return 0;
            } else if (dataAdapter.getItemCount() == 1) {
                return 1;
            } else {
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
            // Wraps RecyclerView's observer so that every change notified by the data adapter
            // passes through the reset-and-jump logic. Only the latest wrapper is kept, and
            // unregister removes that one.
            proxyAdapterDataObserver = new ProxyAdapterDataObserver(observer);
            dataAdapter.registerAdapterDataObserver(proxyAdapterDataObserver);
        }

        @Override
        public void unregisterAdapterDataObserver(@NonNull AdapterDataObserver observer) {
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
     * Each NEXT message advances the carousel and queues the next one, forming a loop that runs
     * until removeCallbacksAndMessages clears it.
     */
    class ScrollHanlder implements Handler.Callback {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == MSG_WHAT_NEXT) {
                scrollToNext();
                // Queued after scrollToNext has emptied the queue, so exactly one message stays
                // pending.
                mHandler.sendEmptyMessageDelayed(MSG_WHAT_NEXT, interval);
            }
            return true;
        }
    }

    /**
     * The listener is given currentPosition rather than the position argument. The observer
     * methods therefore set currentPosition before calling this.
     */
    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        if (mMarqueeChangeListener != null && mDataAdapter != null && mDataAdapter.getItemCount() > 0) {
            mMarqueeChangeListener.onMarqueePositionChange(currentPosition % mDataAdapter.getItemCount());
        }
    }

    @Override
    public void smoothScrollToPosition(int position) {
        // Reports the field, not the argument, so the listener gets the real index of
        // currentPosition.
        super.smoothScrollToPosition(position);
        if (mMarqueeChangeListener != null && mDataAdapter != null && mDataAdapter.getItemCount() > 0) {
            mMarqueeChangeListener.onMarqueePositionChange(currentPosition % mDataAdapter.getItemCount());
        }
    }

    /**
     * The positions it receives are real data positions, and each callback uses them directly as
     * the new virtual position.
     */
    public class ProxyAdapterDataObserver extends RecyclerView.AdapterDataObserver {

        private RecyclerView.AdapterDataObserver observer;

        public ProxyAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
            this.observer = observer;
        }

        @Override
        public void onChanged() {
            if (observer != null) {
                // Set before forwarding, so the listener notified from scrollToPosition(0) reports
                // item 0.
                currentPosition = 0;
                observer.onChanged();
                scrollToPosition(0);
                restartPlay();
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            if (observer != null) {
                // Jumps to the first changed item. For example, changing items 2..4 moves to
                // position 2.
                currentPosition = positionStart;
                observer.onItemRangeChanged(positionStart, itemCount);
                scrollToPosition(positionStart);
                restartPlay();
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
            if (observer != null) {
                currentPosition = positionStart;
                observer.onItemRangeChanged(positionStart, itemCount, payload);
                scrollToPosition(positionStart);
                restartPlay();
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            if (observer != null) {
                currentPosition = positionStart;
                observer.onItemRangeInserted(positionStart, itemCount);
                scrollToPosition(positionStart);
                restartPlay();
            }
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            if (observer != null) {
                // A removal resets to the start, since the old position may lie beyond the
                // shrunken data.
                currentPosition = 0;
                observer.onItemRangeRemoved(positionStart, itemCount);
                scrollToPosition(0);
                restartPlay();
            }
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            if (observer != null) {
                // A move follows the items to their new place. For example, moving item 0 to 3
                // jumps to 3.
                currentPosition = toPosition;
                observer.onItemRangeMoved(fromPosition, toPosition, itemCount);
                scrollToPosition(toPosition);
                restartPlay();
            }
        }


    }

    /**
     * 轮播变动得监听。只回调到真实得position，不返回需要滚动到到虚拟position
     */
    public interface MarqueeChangeListener {

        /**
         * @param position 真实position,不带虚拟得position
         */
        void onMarqueePositionChange(int position);
    }
}
