/*
 * Shows one news category as a pull-to-refresh list: pulling down asks the presenter for newer
 * items, and reaching the bottom asks for older ones. The presenter answers through the begin,
 * success and error callbacks, which drive the full-page loading view, the footer state and the
 * tips bar. When the parent fragment implements INewsListDataCache, it shares a RecycledViewPool
 * and keeps a snapshot of each list under mSaveKey. initData restores from that snapshot and only
 * goes to the network when nothing is cached. onDestroy writes the snapshot back before clearing
 * the view state.
 */
package com.dortefen.todaynews.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.crash.CatchUICrashManager;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.mainframe.R;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.SubscriberAdapter;
import com.dortefen.todaynews.adapter.NewsListAdapter;
import com.dortefen.todaynews.controller.FooterViewController;
import com.dortefen.todaynews.controller.RecomTipsController;
import com.dortefen.todaynews.model.HistoryItemClickEvent;
import com.dortefen.todaynews.model.NewsListBean;
import com.dortefen.todaynews.model.NewsWeatherItemBean;
import com.dortefen.todaynews.model.TodayNewsRequestErrorException;
import com.dortefen.todaynews.mvpcontract.NewsContract;
import com.dortefen.todaynews.presenter.NewListPresenter;
import com.dortefen.todaynews.view.PtrClassicFrameLayout;
import com.dortefen.todaynews.view.PtrDefaultHandler;
import com.dortefen.todaynews.view.PtrHandler;
import com.dortefen.todaynews.view.WubaPtrFrameLayout;
import com.dortefen.todaynews.widget.NewsRequestLoadingWeb;
import com.dortefen.todaynews.widget.NewsTipDialog;
import com.dortefen.utils.PrivatePreferencesUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NewsListFragment extends ViewPagerBaseFragment implements NewsContract.INewsListView, IScrolltoTopListener {

    private String cateName;
    private String cityId;
    private String townId;
    /**
     * Set by onAttach before initData can run, because lazyLoad needs onCreateView first. It is
     * true only when city, town and category all match the previous attach, and initData then
     * keeps the adapter's existing items.
     */
    private Boolean isSameOne = true;
    /**
     * Null unless the parent fragment implements INewsListDataCache; it supplies the shared view
     * pool, the per-key snapshots and the once-per-category pageshow flags.
     */
    private INewsListDataCache mDateCateCache;
    /**
     * Sent with the refresh and page-up action logs; incremented in the begin callbacks, zeroed by
     * resetViewAndData and restored from a snapshot.
     */
    private int pullDownCount = 0;
    private int pullUpCount = 0;
    /**
     * Snapshot key built by plain concatenation, e.g. cityId "1", townId "2" and cateName
     * "recommend" give "12recommend"; a null part becomes the text "null".
     */
    private String mSaveKey = "";

    private View footerView;
    private FooterViewController footerViewController;
    private RecyclerView mRecyclerView;
    private NewsListAdapter mAdapter;
    private RecyclerView.RecycledViewPool mPool;
    private TextView mTipsTv;
    private PtrClassicFrameLayout mPtrFrameLayout;
    private NewsRequestLoadingWeb mLoadingView;
    private NewListPresenter mPresenter;
    private LinearLayoutManager mLinearLayoutManager;
    private NewsTipDialog mTipDialog;

    private Subscription mHistoryItemClickEventSubscription;

    private RecomTipsController recomTipsController;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof INewsListDataCache) {
            mDateCateCache = (INewsListDataCache) parentFragment;
        }
        String tempCityId = getArguments().getString("cityid");
        String tempCateName = getArguments().getString("catename");
        String tempTownId = getArguments().getString("townid");
        // On the first attach the fields are still null, so this is false; it is true only if all
        // three old values are non-empty and equal to the new arguments.
        if (!TextUtils.isEmpty(this.cityId) && this.cityId.equals(tempCityId) && !TextUtils.isEmpty(this.cateName) && this.cateName.equals(tempCateName) && !TextUtils.isEmpty(this.townId) && this.townId.equals(tempTownId)) {
            isSameOne = true;
        } else {
            isSameOne = false;
        }
        cityId = getArguments().getString("cityid");
        cateName = getArguments().getString("catename");
        townId = getArguments().getString("townid");
        mSaveKey = cityId + townId + cateName;
        LOGGER.d("wyc", "catename " + cateName + "onAttach");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LOGGER.d("wyc", "onCreateView " + cateName);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected View initContentLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.hy_news_fragment_newslist_layout, null);
        initView(inflater, contentView);
        LOGGER.d("wyc", "catename " + cateName + "initContentLayout");
        return contentView;
    }

    private void initView(LayoutInflater inflater, View contentView) {
        // The tip dialog appears once; the flag is saved right after showing, so later views skip
        // it.
        boolean isTipShown = PrivatePreferencesUtils.getBoolean(getContext(), "NEWS_DIALOG_SHOW_KEY", false);
        if (!isTipShown) {
            mTipDialog = new NewsTipDialog(getContext());
            mTipDialog.show();
            PrivatePreferencesUtils.saveBoolean(getContext(), "NEWS_DIALOG_SHOW_KEY", true);
        }
        mLoadingView = new NewsRequestLoadingWeb(contentView);
        mRecyclerView = contentView.findViewById(R.id.recyclerView);
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        // Returns children to the pool when the RecyclerView is detached, so sibling lists sharing
        // the pool can reuse them.
        mLinearLayoutManager.setRecycleChildrenOnDetach(true);
        mRecyclerView.setItemViewCacheSize(10);
        mRecyclerView.setHasFixedSize(true);
        //绑定对象池
        if (mDateCateCache != null) {
            mPool = mDateCateCache.getRecycledViewPool();
            if (mPool != null) {
                //footer和历史条目不参与复用
                mPool.setMaxRecycledViews(NewsListAdapter.FOOTER_VIEW_TYPE, 0);
                mPool.setMaxRecycledViews(NewsListAdapter.HISTORY_VIEW_TYPE, 0);
                mRecyclerView.setRecycledViewPool(mPool);
            }
        }
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mTipsTv = contentView.findViewById(R.id.tips_tv);
        recomTipsController = new RecomTipsController(mTipsTv);


        mPtrFrameLayout = contentView.findViewById(R.id.ptr);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(WubaPtrFrameLayout frame, View content, View header) {
                // Refresh may start only when the content cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(WubaPtrFrameLayout frame) {
                // mPresenter and mAdapter are assigned later in initView, but this only runs on a
                // user pull, after both exist.
                mPresenter.pullDownNews(cateName, cityId, townId, mAdapter.getDateSize());
            }

        });

        // Stays in loading until initData or a presenter callback switches the state.
        mLoadingView.statuesToInLoading();
        mLoadingView.setAgainListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the log depends on connectivity; the retry request is sent either way.
                boolean isConnect = NetUtils.isConnect(getContext());
                if (isConnect) {
                    ActionLogUtils.writeActionLogNC(getContext(), "countryfeed", "errorclick", cateName);
                }
                mPresenter.pullDownNews(cateName, cityId, townId, mAdapter.getDateSize());
            }
        });

        mAdapter = new NewsListAdapter(getContext(), mRecyclerView);
        footerView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.hy_news_item_footer_layout, mRecyclerView, false);
        footerViewController = new FooterViewController(footerView);
        // Same state that a non-empty page and resetViewAndData set.
        footerViewController.setViewState(3);

        mAdapter.setCateName(cateName);
        mAdapter.addFooterItemView(footerView);
        footerViewController.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isConnect = NetUtils.isConnect(getContext());
                if (isConnect) {
                    ActionLogUtils.writeActionLogNC(getContext(), "countryfeed", "errorclick", cateName);
                }
                mPresenter.pullUpNews(cateName, cityId, townId, mAdapter.getDateSize());
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // onScrolled fires on every scroll step, so each step that ends at the bottom
                // calls pullUpNews again. The size check stops paging before the first pull-down
                // has filled the list.
                if (isSlideToBottom(recyclerView) && mAdapter.getDateSize() > 0) {
                    mPresenter.pullUpNews(cateName, cityId, townId, mAdapter.getDateSize());
                }
            }
        });

        mRecyclerView.setAdapter(mAdapter);

        // Created last; every listener above reads mPresenter only when it fires, after this
        // assignment.
        mPresenter = new NewListPresenter(this);

    }

    /**
     * At the bottom when visible height plus scrolled offset reaches the total range. For example,
     * range 3000, extent 1000 and offset 2000 give true. A null view gives false.
     */
    private boolean isSlideToBottom(RecyclerView recyclerView) {
        boolean isSlideToBottom = false;
        if (recyclerView == null) return isSlideToBottom;
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()) {
            isSlideToBottom = true;
        } else {
            isSlideToBottom = false;
        }
        return isSlideToBottom;
    }

    @Override
    public void initData() {
        LOGGER.d("wyc life " + cateName + " initData");
        // The base class reuses the root view, so a re-init for the same arguments keeps the
        // current items and subscriptions.
        if (mAdapter.getDateSize() > 0 && isSameOne) {
            return;
        }
        mAdapter.setCateName(cateName);
        registerRxBus();
        // Clears counters, tips and footer before loading, whether the data comes from the
        // snapshot or the network.
        resetViewAndData();
        mLoadingView.statuesToInLoading();
        NewsListBean data = mDateCateCache.getData(mSaveKey);
        // Only a non-empty snapshot is restored. Otherwise a pull-down starts with size 0, and the
        // "recommend" category also requests the weather header.
        if (data != null && data.data != null && data.data.size() > 0) {
            recoverData(data);
            mLoadingView.statuesToNormal();
        } else {
            LOGGER.d("wyc pullDownNews " + cateName);
            mPresenter.pullDownNews(cateName, cityId, townId, mAdapter.getDateSize());
            if ("recommend".equals(cateName)) {
                mPresenter.requestWeatherData(cityId);
            }
        }
        LOGGER.d("wyc", "catename " + cateName + "initData");
        LOGGER.d("wyc", "initData mAdapter.getDateSize() " + mAdapter.getDateSize());
    }

    /**
     * 注册历史条目点击事件
     */
    private void registerRxBus() {

        // Subscribes once; after onDestroy unsubscribes and nulls the field, the next initData
        // subscribes again.
        if (mHistoryItemClickEventSubscription == null || mHistoryItemClickEventSubscription.isUnsubscribed()) {
            // Events are delivered on the main thread because the handler scrolls and refreshes
            // views.
            mHistoryItemClickEventSubscription = RxDataManager.getBus().observeEvents(HistoryItemClickEvent.class).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SubscriberAdapter<HistoryItemClickEvent>() {
                @Override
                public void onNext(HistoryItemClickEvent historyItemClickedBeen) {
                    if (historyItemClickedBeen == null) {
                        return;
                    }
                    // The bus is shared by all category fragments, so only the one whose cateName
                    // matches reacts.
                    if (!TextUtils.isEmpty(historyItemClickedBeen.cateName) && historyItemClickedBeen.cateName.equals(cateName)) {
                        ActionLogUtils.writeActionLogNC(getContext(), "countryfeed", "lasttimeclick", cateName);
                        mRecyclerView.scrollToPosition(0);
                        // Ends any refresh still showing, then starts an automatic one from the
                        // top.
                        mPtrFrameLayout.refreshComplete();
                        mPtrFrameLayout.autoRefresh();
                    }
                }
            });

        }
    }

    /**
     * 从缓存数据恢复数据
     */
    private void recoverData(NewsListBean newsListBean) {
        // The history position is applied by setHistoryIndex from historyItemPos, not taken from
        // this call's argument.
        mAdapter.addAll(newsListBean.data, -1);
        mAdapter.setHistoryIndex(newsListBean.historyItemPos);
        mAdapter.addWeatherHeaderItemBean(newsListBean.weatherItemBean);
        // Returns to the first visible item recorded by saveData.
        mRecyclerView.scrollToPosition(newsListBean.position);
        pullUpCount = newsListBean.pullUpCount;
        pullDownCount = newsListBean.pullDownCount;
    }

    @Override
    public void pullDownNewsBegin() {
        // Logs the count before incrementing, so the first refresh after a reset is logged as "0".
        ActionLogUtils.writeActionLogNC(getContext(), "countryfeed", "refresh", cateName, "" + pullDownCount);
        pullDownCount++;
        // Full-page loading only for an empty list; otherwise the pull header shows progress.
        if (mAdapter.getDateSize() == 0) {
            mLoadingView.statuesToInLoading();
        }
        recomTipsController.tipsHide();
    }

    @Override
    public void pullDownNewsSuccess(NewsListBean newsListBean) {

        // Checked before addAll, so the first load of an empty list shows no tip and only later
        // refreshes do.
        if (mAdapter.getDateSize() > 0) {
            recomTipsController.tipsShow(newsListBean.tips);
        }

        if (newsListBean != null) {
            mAdapter.addAll(newsListBean.data, newsListBean.historypos);
        }

        ActionLogUtils.writeActionLogNC(getContext(), "countryfeed", "refreshsuccess", cateName, "" + pullDownCount);
        mPtrFrameLayout.refreshComplete();
        // Evaluated after adding, so an empty response still shows the old items.
        if (mAdapter.getDateSize() == 0) {
            mLoadingView.statuesToEmpty();
            ActionLogUtils.writeActionLogNC(getContext(), "countryfeed", "emptyshow", cateName);
        } else {
            if (newsListBean.data != null && newsListBean.data.size() != 0) {
                ActionLogUtils.writeActionLogNC(getContext(), "countryfeed", "refreshsuccessupdate", cateName, "" + pullDownCount);
                // The parent keeps the flag per category, so "pageshow" is logged once per
                // category, not once per fragment instance.
                if (mDateCateCache != null && !mDateCateCache.getLogFlag(cateName)) {
                    ActionLogUtils.writeActionLogNC(getContext(), "countryfeed", "pageshow", cateName);
                    mDateCateCache.putLogFlag(cateName, true);
                }
            } else {
                ActionLogUtils.writeActionLogNC(getContext(), "countryfeed", "refreshsuccessnotupdate", cateName, "" + pullDownCount);
            }

            mLoadingView.statuesToNormal();
        }

    }


    @Override
    public void pullDownNewsError(Throwable throwable, String msg) {
        // Code "0" keeps the presenter's message. Code "1" means a throwable was given; its
        // toString replaces the message, and only this case goes to the crash reporter.
        String ecode = "0";
        if (throwable != null) {
            ecode = "1";
            msg = throwable.toString();
        }
        // With no items the whole page shows the error view; with items they stay and the tips bar
        // offers a retry text instead.
        if (mAdapter.getDateSize() == 0) {
            mLoadingView.statuesToError();
            boolean isConnect = NetUtils.isConnect(getContext());
            // Failures while offline change the views but are neither logged nor reported.
            if (isConnect) {
                ActionLogUtils.writeActionLogNC(getContext(), "countryfeed", "errorshow", cateName, "list", ecode, msg);
                if ("1".equals(ecode)) {
                    CatchUICrashManager.getInstance().sendToBugly(new TodayNewsRequestErrorException("countryfeed", "errorshow", "list", msg));
                }
            }
        } else {
            boolean isConnect = NetUtils.isConnect(getContext());
            if (isConnect) {
                ActionLogUtils.writeActionLogNC(getContext(), "countryfeed", "refreshfail", cateName, ecode, msg);
                if ("1".equals(ecode)) {
                    CatchUICrashManager.getInstance().sendToBugly(new TodayNewsRequestErrorException("countryfeed", "refreshfail", "", msg));
                }
            }
            recomTipsController.tipsShow(getString(R.string.hy_new_list_header_retry_text));
        }

        // The pull header is closed on every error path.
        mPtrFrameLayout.refreshComplete();
    }

    @Override
    public void pullUpNewsBegin() {
        pullUpCount++;
        // Footer shows loading until success sets 3 or 1, or an error sets 2.
        footerViewController.setViewState(0);
    }


    @Override
    public void pullUpNewsSuccess(NewsListBean newsListBean) {
        if (newsListBean != null) {
            ActionLogUtils.writeActionLogNC(getContext(), "countryfeed", "pageup", cateName, "" + pullUpCount);
            mAdapter.appendData(newsListBean.data, newsListBean.historypos);
        }

        // An empty page logs "bottomshow" and sets footer state 1; any items keep state 3.
        if (newsListBean.data != null && newsListBean.data.size() != 0) {
            footerViewController.setViewState(3);
        } else {
            ActionLogUtils.writeActionLogNC(getContext(), "countryfeed", "bottomshow", cateName);
            footerViewController.setViewState(1);
        }

        // A page-up that finishes while the full-page loading view is up also dismisses it.
        if (mLoadingView.isLoadingShow()) {
            mLoadingView.statuesToNormal();
        }
    }

    @Override
    public void pullUpNewsError(Throwable throwable, String msg) {
        boolean isConnect = NetUtils.isConnect(getContext());
        if (isConnect) {
            String code = "0";
            if (throwable != null) {
                code = "1";
                msg = throwable.toString();
                CatchUICrashManager.getInstance().sendToBugly(new TodayNewsRequestErrorException("countryfeed", "errorfootershow", "", msg));
            }
            ActionLogUtils.writeActionLogNC(getContext(), "countryfeed", "errorfootershow", cateName, code, msg);
        }
        // Set even when offline; the footer's retry listener then calls pullUpNews.
        footerViewController.setViewState(2);
    }

    @Override
    public void requestWeatherSuccess(NewsWeatherItemBean newsWeatherItemBean) {
        if (newsWeatherItemBean != null) {
            mAdapter.addWeatherHeaderItemBean(newsWeatherItemBean);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LOGGER.d("wyc life " + cateName + " onDestroy");
        LOGGER.d("wyc", "catename " + cateName + "onDestroy");
        // Stops the presenter and the bus subscription before the snapshot, so no callback changes
        // the adapter while it is saved.
        mPresenter.onDestory();
        if (mHistoryItemClickEventSubscription != null && !mHistoryItemClickEventSubscription.isUnsubscribed()) {
            mHistoryItemClickEventSubscription.unsubscribe();
            mHistoryItemClickEventSubscription = null;
        }
        // Must run before resetViewAndData, which zeroes the counters and calls the adapter's
        // onDestory.
        saveData();
        resetViewAndData();
    }

    /**
     * Shared by initData, before a reload, and by onDestroy; it returns the views to their
     * starting states.
     */
    private void resetViewAndData() {
        mPtrFrameLayout.refreshComplete();
        mLoadingView.statuesToInLoading();
        mTipsTv.setVisibility(View.GONE);
        footerViewController.setViewState(3);
        pullDownCount = 0;
        pullUpCount = 0;
        mAdapter.onDestory();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 保存数据和首个可见条目的位置
     */
    private void saveData() {
        if (mDateCateCache != null) {
            NewsListBean newsListBean = new NewsListBean();
            // Read back by recoverData to scroll to the same item.
            newsListBean.position = mLinearLayoutManager.findFirstVisibleItemPosition();
            newsListBean.pullDownCount = pullDownCount;
            newsListBean.pullUpCount = pullUpCount;
            newsListBean.historyItemPos = mAdapter.getHistoryIndex();
            newsListBean.weatherItemBean = mAdapter.getNewsWeatherItemBean();
            // The saved items come from getCopyDate; the snapshot replaces any earlier one under
            // the same key.
            newsListBean.data = mAdapter.getCopyDate();
            LOGGER.d("wyc saveData Size " + newsListBean.data.size() + " mSaveKey " + mSaveKey);
            mDateCateCache.putData(mSaveKey, newsListBean);
        }

    }

    @Override
    public void scrolltoTop() {
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
        }
    }
}
