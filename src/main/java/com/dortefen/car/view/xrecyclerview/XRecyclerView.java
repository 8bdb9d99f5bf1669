/*
 * Wraps the host's adapter in WrapAdapter, so position 0 is a TextView header and the last
 * position is a TextView footer, both owned by this view. onTouchEvent resizes the header with the
 * pull and moves the refresh state from NORMAL to RELEASE_TO_REFRESH to REFRESHING. finishRefresh
 * sets DONE and posts mCloseHeader, which shrinks the header and returns the state to NORMAL.
 * onScrollStateChanged starts a page load when the footer is visible at rest, with mLoadingMore,
 * mNoMore and mLoadMoreFailed holding back repeat loads. The wrapper listens to the host adapter
 * only while this view is attached.
 */
package com.dortefen.car.view.xrecyclerview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.car.R;

/**
 * RecyclerView with pull to refresh and load more. A header row above the items grows while the
 * list, scrolled to its top, is pulled down; released past its full height it refreshes. A footer
 * row below the items asks for the next page when the list comes to rest on its end. The host
 * hears both through {@link LoadingListener} and ends them with refreshComplete/refreshError and
 * loadMoreComplete/loadMoreError/setNoMore.
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * The states are ordered: onTouchEvent lets a pull work only below STATE_REFRESHING, so DONE
     * (3) also blocks pulls until mCloseHeader resets the state.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_RELEASE_TO_REFRESH = 1;
    private static final int STATE_REFRESHING = 2;
    private static final int STATE_DONE = 3;
    /**
     * The view types of the header and the footer, checked before the host's own types are asked.
     */
    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_FOOTER = 10001;
    /** the header grows by half the finger's way */
    private static final float DRAG_RATE = 2f;
    /** how long the refresh result stays in the header before it closes */
    private static final long RESULT_SHOW_TIME = 800;

    private final TextView mHeaderView;
    private final TextView mFooterView;
    /**
     * 60dp in pixels: the header height a release must pass to refresh, and the height the header
     * holds while refreshing; the footer is two thirds of it. At density 2 that is 120px, with an
     * 80px footer.
     */
    private final int mRefreshHeight;
    private int mRefreshState = STATE_NORMAL;
    /**
     * True from startLoadMore until loadMoreComplete, loadMoreError or setNoMore is called.
     */
    private boolean mLoadingMore;
    /**
     * Set by setNoMore(true); it stops further loads until refreshComplete clears it.
     */
    private boolean mNoMore;
    /**
     * After a failed page, scrolling no longer starts loads; only a tap on the footer does.
     */
    private boolean mLoadMoreFailed;
    /**
     * -1 means no drag point is held; it is reset when a touch ends.
     */
    private float mLastY = -1;
    private LoadingListener mLoadingListener;
    private WrapAdapter mWrapAdapter;

    /**
     * Posted by finishRefresh; refresh removes it so that the close from an earlier refresh cannot
     * shut a new one.
     */
    private final Runnable mCloseHeader = new Runnable() {
        @Override
        public void run() {
            setHeaderHeight(0);
            mRefreshState = STATE_NORMAL;
            mHeaderView.setText(R.string.car_xrecyclerview_pull_to_refresh);
        }
    };

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRefreshHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());
        mHeaderView = createRow(context);
        // The header starts at height 0, so it sits in the list without taking any space.
        mHeaderView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mHeaderView.setText(R.string.car_xrecyclerview_pull_to_refresh);
        mFooterView = createRow(context);
        mFooterView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                mRefreshHeight * 2 / 3));
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a failed page a tap on the footer asks for it again.
                if (mLoadMoreFailed) {
                    startLoadMore();
                }
            }
        });
    }

    private static TextView createRow(Context context) {
        TextView row = new TextView(context);
        row.setGravity(Gravity.CENTER);
        row.setTextColor(Color.parseColor("#999999"));
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        return row;
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The old wrapper stops listening to its adapter before it is replaced, so it no longer
        // forwards changes.
        if (mWrapAdapter != null) {
            mWrapAdapter.observe(false);
        }
        // Null clears the adapter; any other adapter gets a fresh wrapper, which registers itself.
        mWrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On reattach the wrapper listens again and redraws, since changes made while detached
        // were not forwarded.
        if (mWrapAdapter != null && !mWrapAdapter.mObserving) {
            mWrapAdapter.observe(true);
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mWrapAdapter != null) {
            mWrapAdapter.observe(false);
        }
    }

    /**
     * Opens the header and refreshes as if the user had pulled; does nothing while a refresh runs.
     */
    public void refresh() {
        // Without a listener nothing can refresh, so the header stays closed.
        if (mLoadingListener == null || mRefreshState == STATE_REFRESHING) {
            return;
        }
        // A close still pending from the last refresh would otherwise shrink the header in the
        // middle of this one.
        removeCallbacks(mCloseHeader);
        mRefreshState = STATE_REFRESHING;
        mHeaderView.setText(R.string.car_xrecyclerview_refreshing);
        setHeaderHeight(mRefreshHeight);
        // Scrolling to position 0 brings the opened header into view.
        scrollToPosition(0);
        mLoadingListener.onRefresh();
    }

    public void refreshComplete() {
        refreshComplete(null);
    }

    /**
     * Ends the refresh showing the tip (or "refreshed" when there is none); a fresh first page
     * can be paged on again.
     */
    public void refreshComplete(String tips) {
        // Null and empty tips both fall back to the default text.
        finishRefresh(tips == null || tips.length() == 0
                ? getResources().getString(R.string.car_xrecyclerview_refresh_done) : tips);
        setNoMore(false);
    }

    public void refreshError() {
        finishRefresh(getResources().getString(R.string.car_xrecyclerview_refresh_error));
    }

    private void finishRefresh(String text) {
        // While the state is DONE pulls are ignored, until the header closes.
        mRefreshState = STATE_DONE;
        mHeaderView.setText(text);
        removeCallbacks(mCloseHeader);
        // Removing before posting leaves only one close pending.
        postDelayed(mCloseHeader, RESULT_SHOW_TIME);
    }

    public void loadMoreComplete() {
        mLoadingMore = false;
        mLoadMoreFailed = false;
        mFooterView.setText(R.string.car_xrecyclerview_load_more);
    }

    public void loadMoreError() {
        mLoadingMore = false;
        mLoadMoreFailed = true;
        mFooterView.setText(R.string.car_xrecyclerview_load_more_error);
    }

    public void setNoMore(boolean noMore) {
        mLoadingMore = false;
        mLoadMoreFailed = false;
        mNoMore = noMore;
        mFooterView.setText(noMore ? R.string.car_xrecyclerview_no_more : R.string.car_xrecyclerview_load_more);
    }

    private void startLoadMore() {
        // One load at a time, none after the last page and none during a refresh.
        if (mLoadingListener == null || mLoadingMore || mNoMore || mRefreshState == STATE_REFRESHING) {
            return;
        }
        mLoadingMore = true;
        mLoadMoreFailed = false;
        mFooterView.setText(R.string.car_xrecyclerview_loading);
        mLoadingListener.onLoadMore();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Loads start only once scrolling comes to rest; after a failure they wait for a tap on
        // the footer.
        if (state != SCROLL_STATE_IDLE || mWrapAdapter == null || mLoadMoreFailed) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so grids pass this test too.
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        // The footer (last row) is on screen and there are items above it.
        if (mWrapAdapter.mAdapter.getItemCount() > 0 && lastVisible >= mWrapAdapter.getItemCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If no DOWN has set a start point since the last reset, the first event seen sets it, so
        // the first delta is 0.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // A pull counts only while the header row is attached at the top and no refresh is
                // running or finishing.
                if (isOnTop() && mLoadingListener != null && mRefreshState < STATE_REFRESHING) {
                    int height = getHeaderHeight();
                    // An upward move can shrink an open header but cannot open a closed one.
                    if (height > 0 || deltaY > 0) {
                        // DRAG_RATE halves the finger's way: a 100px move grows the header by
                        // 50px.
                        setHeaderHeight((int) (height + deltaY / DRAG_RATE));
                        // Past mRefreshHeight a release will refresh: with a 120px threshold, a
                        // 130px header reads "release to refresh".
                        mRefreshState = getHeaderHeight() > mRefreshHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL;
                        mHeaderView.setText(mRefreshState == STATE_RELEASE_TO_REFRESH
                                ? R.string.car_xrecyclerview_release_to_refresh
                                : R.string.car_xrecyclerview_pull_to_refresh);
                        if (getHeaderHeight() > 0) {
                            // The pull moves the header, not the list.
                            return true;
                        }
                    }
                }
                break;
            // Up, cancel and any other action end the drag.
            default:
                mLastY = -1;
                // refresh then snaps the header to mRefreshHeight and calls onRefresh.
                if (mRefreshState == STATE_RELEASE_TO_REFRESH) {
                    mRefreshState = STATE_NORMAL;
                    refresh();
                } else if (mRefreshState == STATE_NORMAL) {
                    setHeaderHeight(0);
                }
                break;
        }
        // Events also reach RecyclerView, so the list scrolls as usual when the header is not
        // being pulled.
        return super.onTouchEvent(ev);
    }

    private boolean isOnTop() {
        // The header has a parent only while row 0 is laid out, that is, while the list is at or
        // near its top.
        return mHeaderView.getParent() != null;
    }

    private int getHeaderHeight() {
        return mHeaderView.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
        // Heights below 0 are clamped, so an upward pull just closes the header.
        lp.height = Math.max(0, height);
        mHeaderView.setLayoutParams(lp);
    }

    private static class RowHolder extends ViewHolder {
        RowHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The host's adapter with the refresh header at position 0 and the footer after the items;
     * both take a whole row in a grid.
     */
    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter mAdapter;

        private boolean mObserving;
        private final AdapterDataObserver mObserver = new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    // Host positions move down one for the header: host item 3 is row 4.
                    notifyItemRangeChanged(positionStart + 1, itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(positionStart + 1, itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + 1, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + 1, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    // Moves are redrawn in full rather than mapped to new positions.
                    notifyDataSetChanged();
                }
            };

        WrapAdapter(Adapter adapter) {
            mAdapter = adapter;
            observe(true);
        }

        /** Registers or removes this wrapper on the host's adapter; repeating a call does nothing. */
        private void observe(boolean on) {
            // Guards against registering the same observer twice or removing one that is not
            // registered.
            if (on == mObserving) {
                return;
            }
            mObserving = on;
            if (on) {
                mAdapter.registerAdapterDataObserver(mObserver);
            } else {
                mAdapter.unregisterAdapterDataObserver(mObserver);
            }
        }

        @Override
        public int getItemCount() {
            // The header and footer add two rows, so an empty host list still has both.
            return mAdapter.getItemCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            }
            // Host view types are asked with the host's own position.
            return mAdapter.getItemViewType(position - 1);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER || viewType == TYPE_FOOTER) {
                // One view each: its holder is never handed to another position.
                RowHolder holder = new RowHolder(viewType == TYPE_FOOTER ? mFooterView : mHeaderView);
                holder.setIsRecyclable(false);
                return holder;
            }
            return mAdapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // The header and footer have nothing to bind; their text is set directly on the views.
            if (position == 0 || position == getItemCount() - 1) {
                return;
            }
            mAdapter.onBindViewHolder(holder, position - 1);
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            LayoutManager manager = recyclerView.getLayoutManager();
            // Uses the layout manager present when the adapter attaches: in a grid the header and
            // footer fill the whole row and every host item takes one span.
            if (manager instanceof GridLayoutManager) {
                final GridLayoutManager gridManager = (GridLayoutManager) manager;
                gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int type = getItemViewType(position);
                        return type == TYPE_REFRESH_HEADER || type == TYPE_FOOTER ? gridManager.getSpanCount() : 1;
                    }
                });
            }
        }
    }
}
