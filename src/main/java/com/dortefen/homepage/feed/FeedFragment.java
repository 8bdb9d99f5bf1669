/*
 * Shows one home-feed tab as a RecyclerView whose presenter is chosen from the tab config, and
 * turns scroll and visibility events into presenter calls, exposure logs and banner loop control.
 * onCreateView builds the list once and reuses it on later view recreations, and the presenter
 * fills it through setAdapter. Exposure logs go through sendExposeActionLog, which uses
 * mExposeActionLogRecord so that each position is logged at most once until notifyDataCleared
 * resets it. onStart, onStop and setUserVisibleHint start or stop the auto-loop of every
 * BannerAdViewHolder currently attached.
 */
package com.dortefen.homepage.feed;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.dortefen.commons.picture.fresco.core.FrescoWubaCore;
import com.dortefen.homepage.data.bean.FeedItemBaseBean;
import com.dortefen.homepage.feed.FeedMVPContract.IPresenter;
import com.dortefen.homepage.feed.FeedMVPContract.IView;
import com.dortefen.homepage.feed.town.FeedTownMVPPresenter;
import com.dortefen.homepage.feed.viewholder.BannerAdViewHolder;
import com.dortefen.homepage.mvp.MVPFeedFragment;
import com.dortefen.homepage.view.FeedRecyclerView;
import com.dortefen.homepage.view.FeedRecyclerView.LinearLayoutManagerWrapper;
import com.dortefen.homepage.view.FeedRecyclerView.OnLoadMoreListener;
import com.dortefen.mainframe.R;
import com.dortefen.rx.RxDataManager;
import com.dortefen.view.rv.OnItemExposeListener;
import com.dortefen.view.rv.RecyclerViewExposeHelper;

/**
 * 首页信息流Fragment
 */
public class FeedFragment extends MVPFeedFragment<IView, IPresenter<FeedItemBaseBean>>
        implements IView, OnLoadMoreListener {

    public static final String TAB_KEY = "tab_config";

    /**
     * Tab key value that makes createPresent pick the town presenter instead of the default one.
     */
    public static final String TOWN_KEY = "jiaxiang";

    private FeedRecyclerView mRecyclerView;

    /**
     * Adapter positions whose exposure log has been sent; they stay marked until
     * notifyDataCleared, so scrolling back to an item does not log it again.
     */
    private SparseBooleanArray mExposeActionLogRecord = new SparseBooleanArray();


    @Override
    public String getTitle() {
        return super.getTitle();
    }

    @Override
    protected IPresenter createPresent() {

        // TextUtils.equals is null-safe, so a tab config with a null key falls through to the
        // default FeedMVPPresenter.
        if (TextUtils.equals(mTabConfig.key, TOWN_KEY)) {
            return new FeedTownMVPPresenter(this, mTabConfig);
        } else {
            return new FeedMVPPresenter(getContext(), mTabConfig);
        }
    }

    @Override
    public void scrollToTop() {
        if (mRecyclerView != null) {
            // The scroll is posted to the view's message queue rather than run at once, so it is
            // applied after whatever the UI thread is doing now.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.scrollToPositionV2(0);
                }
            });
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The list is inflated and wired only on the first call; later calls, such as after the
        // fragment's view is destroyed and recreated, return the same instance with its adapter,
        // listeners and scroll position.
        if (null == mRecyclerView) {
            mRecyclerView = (FeedRecyclerView) inflater.inflate(R.layout.home_page_feed_fragment, container, false);
            mRecyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
            mRecyclerView.setOnLoadMoreListener(this);
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // spread ends true only when the list comes to rest; dragging, settling and
                    // unknown states all post false.
                    boolean spread = false;
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:
                            // Image loading resumes when scrolling stops or the user drags, and
                            // pauses only while a fling is settling, so drag, fling, rest gives
                            // resume, pause, resume.
                            if (FrescoWubaCore.getImagePipeline().isPaused()) {
                                FrescoWubaCore.getImagePipeline().resume();
                            }
                            spread = true;
                            break;
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                            if (FrescoWubaCore.getImagePipeline().isPaused()) {
                                FrescoWubaCore.getImagePipeline().resume();
                            }
                            break;
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            if (!FrescoWubaCore.getImagePipeline().isPaused()) {
                                FrescoWubaCore.getImagePipeline().pause();
                            }
                            break;
                        default:
                            break;
                    }
                    // Posted on every state change, so subscribers see each transition, for
                    // example false while dragging and then true at idle.
                    RxDataManager.getBus().post(new FloatImageState(spread));
                }
            });

            // Items that become visible while scrolling are reported here and passed on to
            // exposure logging.
            RecyclerViewExposeHelper.Companion.setupRecyclerItemExpose(mRecyclerView, true, new OnItemExposeListener() {
                @Override
                public void onItemViewVisible(int i) {
                    sendExposeActionLog(i);
                }
            });
        }
        // A View can have only one parent, so the reused list is detached from its old container
        // before it is returned to be attached again.
        ViewGroup parent = (ViewGroup) mRecyclerView.getParent();
        if (parent != null) {
            parent.removeView(mRecyclerView);
        }
        return mRecyclerView;
    }

    @Override
    public void onNestedPageScrolled() {
        // Visible items are logged when the enclosing pager scrolls, because a page that comes
        // into view without its own list scrolling would otherwise send no exposure.
        sendCurrentExposeItemActionLog();
    }

    /**
     * 发送当前Page的曝光日志
     */
    private void sendCurrentExposeItemActionLog() {

        RecyclerViewExposeHelper.Companion.setupCurrentRecyclerItemExpose(mRecyclerView, new OnItemExposeListener() {
            @Override
            public void onItemViewVisible(int i) {
                sendExposeActionLog(i);
            }
        });
    }


    /**
     * 发送曝光日志
     */
    private void sendExposeActionLog(int position) {
        // Positions that are already logged return early, so repeated visibility callbacks for the
        // same item do nothing.
        if (mExposeActionLogRecord.get(position, false)) {
            return;
        }

        AbstractViewHolder holder = (AbstractViewHolder) RecyclerViewExposeHelper.Companion.findViewHolderByPosition(mRecyclerView, position);
        // The position is marked only when the holder reports that it sent the log; a false result
        // or a missing holder leaves it unmarked, so a later visibility callback retries.
        if (holder != null && holder.sendExposeActionLog(currentPresent().getItemByPosition(position))) {
            mExposeActionLogRecord.put(position, true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        //开始页面滚动
        startBannerLoop();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Resuming here keeps the shared image pipeline from staying paused if the fragment stops
        // in the middle of a fling.
        if (FrescoWubaCore.getImagePipeline().isPaused()) {
            FrescoWubaCore.getImagePipeline().resume();
        }
        //停止页面滚动
        stopBannerLoop();
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public boolean isVisibleToUser() {
        return getUserVisibleHint();
    }

    @Override
    public void notifyDataCleared() {
        // New data can put different items at old positions, so the record is cleared to let those
        // positions be logged again.
        mExposeActionLogRecord.clear();
    }

    @Override
    public void notifyDataRefresh() {
        // After a refresh, the items already on screen are logged without waiting for a scroll.
        sendCurrentExposeItemActionLog();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // currentPresent() is probed first; if it throws a RuntimeException, only the superclass
        // records the hint and no refresh or banner change happens.
        try {
            currentPresent();
        } catch (RuntimeException e) {
            return;
        }
        if (isVisibleToUser) {
            // Each time the tab becomes visible the presenter refreshes its data, not only the
            // first time.
            currentPresent().refreshData();
            //开始页面滚动
            startBannerLoop();
        } else {
            //停止页面滚动
            stopBannerLoop();
        }

    }

    @Override
    public void onLoadMore() {
        currentPresent().loadMoreData();
    }

    private void startBannerLoop() {
        if (mRecyclerView == null) {
            return;
        }

        LinearLayoutManagerWrapper manager = (LinearLayoutManagerWrapper) mRecyclerView.getLayoutManager();
        if (manager == null) {
            return;
        }
        int firstVisibleItem = manager.findFirstVisibleItemPosition();
        int lastVisibleItem = manager.findLastVisibleItemPosition();

        // Both lookups give a negative position when no item is laid out, for example on an empty
        // list, and then no banner is touched.
        if (firstVisibleItem < 0 || lastVisibleItem < 0) {
            return;
        }

        int visibleItemCount = lastVisibleItem - firstVisibleItem;
        if (visibleItemCount >= 0) {
            // Attached child views are scanned instead of the first-to-last position range, so
            // every BannerAdViewHolder that is currently laid out has its loop started.
            for (int i = 0; i <= mRecyclerView.getChildCount(); i++) {
                View childAt = mRecyclerView.getChildAt(i);
                if (childAt == null) {
                    continue;
                }
                ViewHolder viewHolder = mRecyclerView.getChildViewHolder(childAt);
                if (viewHolder == null) {
                    continue;
                }
                if (viewHolder instanceof BannerAdViewHolder) {
                    ((BannerAdViewHolder) viewHolder).startLoop();
                }
            }
        }

    }

    /**
     * Mirrors startBannerLoop but stops the loop of each attached BannerAdViewHolder; when no item
     * is laid out, nothing is stopped.
     */
    private void stopBannerLoop() {
        if (mRecyclerView == null) {
            return;
        }

        LinearLayoutManagerWrapper manager = (LinearLayoutManagerWrapper) mRecyclerView.getLayoutManager();
        if (manager == null) {
            return;
        }
        int firstVisibleItem = manager.findFirstVisibleItemPosition();
        int lastVisibleItem = manager.findLastVisibleItemPosition();

        if (firstVisibleItem < 0 || lastVisibleItem < 0) {
            return;
        }
        int visibleItemCount = lastVisibleItem - firstVisibleItem;
        if (visibleItemCount >= 0) {
            for (int i = 0; i <= mRecyclerView.getChildCount(); i++) {
                View childAt = mRecyclerView.getChildAt(i);
                if (childAt == null) {
                    continue;
                }
                ViewHolder viewHolder = mRecyclerView.getChildViewHolder(childAt);
                if (viewHolder == null) {
                    continue;
                }
                if (viewHolder instanceof BannerAdViewHolder) {
                    ((BannerAdViewHolder) viewHolder).stopLoop();
                }
            }
        }
    }

    /**
     * Event posted on the RxDataManager bus by the scroll listener; spread is true only when the
     * list has just come to rest.
     */
    public static class FloatImageState {

        public FloatImageState(boolean spread) {
            this.spread = spread;
        }

        public boolean spread;
    }

}
