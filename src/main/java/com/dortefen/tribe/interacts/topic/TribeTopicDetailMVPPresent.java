/*
 * onCreate builds the adapter over mTopicList, reads the post id and area from the view and starts
 * the first load. loadTopics serves both refresh and load-more, guarded by mIsLoading and paged by
 * the last topic's timestamp. Row taps arrive as bus events and go to onTopicClick, which flips
 * the topic's bind flag and tracks mSelectedPosition. onBindEnsure sends that topic. Every request
 * and bus subscription sits in one CompositeSubscription that onDestroy clears.
 */
package com.dortefen.tribe.interacts.topic;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;

import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.tribe.TribeApi;
import com.dortefen.tribe.base.mvp.MVPPresent;
import com.dortefen.tribe.base.mvp.ViewAction;
import com.dortefen.tribe.detail.entity.TribeDetailTopicBindResponse;
import com.dortefen.tribe.detail.entity.TribeDetailTopicResponse;
import com.dortefen.tribe.detail.entity.TribeDetailTopics;
import com.dortefen.tribe.detail.mvp.TribeDetailMVPPresent;
import com.dortefen.tribe.interacts.EmptyViewHolder;
import com.dortefen.tribe.interacts.FooterViewHolder;
import com.dortefen.tribe.interacts.topic.viewholder.TopicViewHolder;
import com.dortefen.tribe.platformservice.logger.LOGGER;
import com.dortefen.tribe.utils.ToastUtils;
import com.dortefen.tribe.utils.thread.WBSchedulers;

import java.util.ArrayList;

import rx.subscriptions.CompositeSubscription;

/**
 * Loads the topics of the post's area page by page (the last topic's timestamp is the cursor),
 * keeps at most one picked topic, and binds the post to it when the user confirms; a binding that
 * went through closes the page with a result.
 */
public class TribeTopicDetailMVPPresent extends MVPPresent<TribeTopicDetailMVPContract.IView>
        implements TribeTopicDetailMVPContract.IPresent {

    private static final String TAG = "TribeTopicDetailPresent";
    /**
     * REFRESH restarts from page 1 and replaces the list; LOAD_MORE appends the next page after
     * the last topic held.
     */
    private static final int REFRESH = 1;
    private static final int LOAD_MORE = 2;

    private final Context mContext;
    /**
     * Handed to the adapter at creation; every change to it here is followed by an adapter notify
     * call.
     */
    private final ArrayList<TribeDetailTopics> mTopicList = new ArrayList<>();
    /**
     * Holds the page loads, the bind request and both bus subscriptions; clearing it in onDestroy
     * stops their callbacks after the page is gone.
     */
    private final CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    private TribeTopicDetailAdapter mAdapter;
    private String mAid;
    private String mCdb;
    /**
     * Number of the last page asked for; raised before each request and lowered again when a
     * load-more fails, so a retry asks for the same page.
     */
    private int mPageNum;
    private final int mPageSize = 20;
    /**
     * Set when a page comes back empty; blocks onLoadMore until the next refresh resets it.
     */
    private boolean mIsBottom;
    /**
     * Allows one load at a time; a refresh asked for while a load-more runs is dropped, not
     * queued.
     */
    private boolean mIsLoading;
    /**
     * Index in mTopicList of the picked topic, or -1 when none is picked.
     */
    private int mSelectedPosition = -1;
    /**
     * -1 means no touch baseline is held.
     */
    private float mLastY = -1;

    public TribeTopicDetailMVPPresent(Context context) {
        mContext = context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A second onCreate would otherwise build a second adapter and register the bus listeners
        // twice.
        if (mAdapter != null) {
            return;
        }
        mAdapter = new TribeTopicDetailAdapter(mContext, mTopicList);
        callView(new ViewAction<TribeTopicDetailMVPContract.IView>() {
            @Override
            public void call(TribeTopicDetailMVPContract.IView view) {
                view.setAdapter(mAdapter);
                view.updateBindText(false);
                mAid = view.getAid();
                mCdb = view.getCdb();
                // Runs after mAid and mCdb are read, because the request uses mCdb.
                loadTopics(REFRESH);
            }
        });
        registerRxBus();
    }

    @Override
    public void onDestroy() {
        mCompositeSubscription.clear();
        super.onDestroy();
    }

    private void loadTopics(final int type) {
        if (mIsLoading) {
            return;
        }
        if (type == REFRESH) {
            mPageNum = 0;
            mIsBottom = false;
            mAdapter.showEmptyView(false);
        }
        // The cursor is the timestamp of the last topic held, and 0 asks for the start. For
        // example, a first page ending with a topic stamped 1000 makes the next load-more send
        // page 2 with timestamp 1000.
        long timestamp = type == REFRESH || mTopicList.isEmpty() ? 0 : mTopicList.get(mTopicList.size() - 1).getTimestamp();
        mPageNum++;
        mIsLoading = true;
        mCompositeSubscription.add(TribeApi.getTribeTopicDetail(mCdb, mPageNum, mPageSize, timestamp)
                .observeOn(WBSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<TribeDetailTopicResponse>() {
                    @Override
                    public void onNext(TribeDetailTopicResponse response) {
                        mIsLoading = false;
                        // A non-1 status or missing data counts as a failure. A refresh shows the
                        // empty view; a load-more rolls back the page and leaves a FINISH footer
                        // so scrolling can retry.
                        if (response.getStatus() != 1 || response.getData() == null) {
                            if (type == REFRESH) {
                                mAdapter.showEmptyView(true);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                mPageNum--;
                                mAdapter.setFeedFooter(FooterViewHolder.FINISH);
                                mAdapter.notifyFooterChanged();
                            }
                            return;
                        }
                        ArrayList<TribeDetailTopics> topics = response.getData().getTopics();
                        if (topics == null || topics.isEmpty()) {
                            mIsBottom = true;
                            // Only an empty first load shows the empty view. A refresh that
                            // returns nothing while older topics are held keeps them and shows the
                            // bottom footer.
                            if (type == REFRESH && mTopicList.isEmpty()) {
                                mAdapter.showEmptyView(true);
                                mAdapter.notifyDataSetChanged();
                                return;
                            }
                            mAdapter.setFeedFooter(FooterViewHolder.BOTTOM);
                            mAdapter.notifyFooterChanged();
                            return;
                        }
                        if (type == REFRESH) {
                            // The old list is cleared only once new topics have arrived. The pick
                            // is dropped because its index would point at a different topic.
                            mTopicList.clear();
                            mSelectedPosition = -1;
                        }
                        mTopicList.addAll(topics);
                        mAdapter.setFeedFooter(FooterViewHolder.FINISH);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Cleared first on every path, so the next load can start.
                        mIsLoading = false;
                        LOGGER.e(TAG, "loadTopics", e);
                        if (type == REFRESH) {
                            mAdapter.showEmptyView(true);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mPageNum--;
                            mAdapter.setFeedFooter(FooterViewHolder.FINISH);
                            mAdapter.notifyFooterChanged();
                        }
                    }
                }));
    }

    @Override
    public void onLoadMore() {
        // No load-more before the first page has filled the list, or after the end was reached.
        if (mIsBottom || mTopicList.isEmpty()) {
            return;
        }
        mAdapter.setFeedFooter(FooterViewHolder.LOADING);
        mAdapter.notifyFooterChanged();
        loadTopics(LOAD_MORE);
    }

    /**
     * A move of more than 8 pixels down calls onSlideDown, and any move up calls onSlideUp. Moving
     * 500 to 510 gives dy 10 and slides down; 500 to 498 gives dy -2 and slides up; 500 to 505
     * does nothing. Returning false leaves the touch to the list.
     */
    @Override
    public boolean onListTouch(MotionEvent event) {
        // A gesture whose DOWN was not seen takes its first event as the baseline.
        if (mLastY == -1) {
            mLastY = event.getRawY();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getRawY() - mLastY;
                mLastY = event.getRawY();
                if (dy > 8) {
                    callView(new ViewAction<TribeTopicDetailMVPContract.IView>() {
                        @Override
                        public void call(TribeTopicDetailMVPContract.IView view) {
                            view.onSlideDown();
                        }
                    });
                } else if (dy < 0) {
                    callView(new ViewAction<TribeTopicDetailMVPContract.IView>() {
                        @Override
                        public void call(TribeTopicDetailMVPContract.IView view) {
                            view.onSlideUp();
                        }
                    });
                }
                break;
            default:
                // Up, cancel and other actions end the gesture, so the next one starts a fresh
                // baseline.
                mLastY = -1;
                break;
        }
        return false;
    }

    /**
     * A tap on a topic picks it (the one picked before is let go); a tap on the picked one lets it go.
     */
    void onTopicClick(int position, boolean currentBindState) {
        // Positions come from bus events and can be out of range once a refresh has shrunk the
        // list.
        if (position < 0 || position >= mTopicList.size()) {
            return;
        }
        // currentBindState is the row's state at the tap: a bound row is released, an unbound one
        // is picked.
        if (currentBindState) {
            setBind(position, false);
            mSelectedPosition = -1;
        } else {
            // At most one topic is bound: the earlier pick is released before the new one is set.
            if (mSelectedPosition != -1 && mSelectedPosition != position) {
                setBind(mSelectedPosition, false);
            }
            setBind(position, true);
            mSelectedPosition = position;
        }
        // Copied to a final local for the view callback.
        final boolean selected = mSelectedPosition != -1;
        callView(new ViewAction<TribeTopicDetailMVPContract.IView>() {
            @Override
            public void call(TribeTopicDetailMVPContract.IView view) {
                view.updateBindText(selected);
            }
        });
    }

    /**
     * Changes the topic's own bind flag and redraws only that row, passing the new state as a
     * Bundle payload under "bind".
     */
    private void setBind(int position, boolean bind) {
        mTopicList.get(position).setBind(bind);
        Bundle payload = new Bundle();
        payload.putBoolean("bind", bind);
        mAdapter.notifyItemChanged(position, payload);
    }

    @Override
    public void onBindEnsure() {
        // Confirming with nothing picked does nothing.
        if (mSelectedPosition == -1) {
            return;
        }
        TribeDetailTopics topic = mTopicList.get(mSelectedPosition);
        mCompositeSubscription.add(TribeApi.tribeTopicBind(mAid, String.valueOf(topic.getId()))
                .observeOn(WBSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<TribeDetailTopicBindResponse>() {
                    @Override
                    public void onNext(TribeDetailTopicBindResponse response) {
                        // The server's message is toasted whatever the status.
                        ToastUtils.showToast(mContext, response.getMessage());
                        // Only status 1 counts as bound: the view gets the topic request code,
                        // then the page closes if its context is an Activity.
                        if (response.getStatus() == 1) {
                            callView(new ViewAction<TribeTopicDetailMVPContract.IView>() {
                                @Override
                                public void call(TribeTopicDetailMVPContract.IView view) {
                                    view.setTopicBindResult(TribeDetailMVPPresent.TRIBE_TOPIC_REQUEST);
                                }
                            });
                            if (mContext instanceof Activity) {
                                ((Activity) mContext).finish();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOGGER.e(TAG, "onBindEnsure", e);
                        // A network or parsing error shows a fixed failure toast and keeps the
                        // page and its pick.
                        ToastUtils.showToast(mContext, "操作失败");
                    }
                }));
    }

    private void registerRxBus() {
        mCompositeSubscription.add(RxDataManager.getBus().observeEvents(TopicViewHolder.BindEvent.class)
                .observeOn(WBSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<TopicViewHolder.BindEvent>() {
                    @Override
                    public void onNext(TopicViewHolder.BindEvent event) {
                        // Row taps reach the presenter through the bus, carrying the row's
                        // position and its bind state at the tap.
                        onTopicClick(event.position, event.currentBindState);
                    }
                }));
        mCompositeSubscription.add(RxDataManager.getBus().observeEvents(EmptyViewHolder.RefreshTribeListEvent.class)
                .observeOn(WBSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<EmptyViewHolder.RefreshTribeListEvent>() {
                    @Override
                    public void onNext(EmptyViewHolder.RefreshTribeListEvent event) {
                        // A retry from the empty view reloads from the first page.
                        loadTopics(REFRESH);
                    }
                }));
    }
}
