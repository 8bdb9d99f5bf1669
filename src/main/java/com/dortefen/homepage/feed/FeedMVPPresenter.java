/*
 * Presenter of one feed tab: it holds the item list, the adapter built in onCreate, and the paging
 * state. load runs the request and the parsing on the io scheduler, then delivers on the main
 * thread to onPageLoaded or to the failure footer. A view may attach and detach many times while
 * the list and adapter survive in between; an attach with an empty list on a visible view starts
 * the first load. Subclasses change the adapter, the request or the fetch by overriding
 * createAdapter, createRequest and fetch.
 */
package com.dortefen.homepage.feed;

import android.content.Context;
import android.content.Intent;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.parser.RxStringParser;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.homepage.data.bean.FeedItemBaseBean;
import com.dortefen.homepage.data.bean.HomeFeedBean;
import com.dortefen.homepage.data.bean.HomePageControllerTabBean;
import com.dortefen.homepage.data.parser.HomeFeedCommonParser;
import com.dortefen.mainframe.R;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * One tab of the home feed: loads the tab's url page by page (page 1 on refresh, the next page
 * when the list nears its end) and shows the items in a {@link FeedAdapter}; the footer tells
 * loading, the end of the feed or a failed load.
 */
public class FeedMVPPresenter implements FeedMVPContract.IPresenter<FeedItemBaseBean> {

    private static final String TAG = FeedMVPPresenter.class.getSimpleName();

    protected final Context mContext;
    protected final HomePageControllerTabBean.Tab mTab;
    protected final ArrayList<FeedItemBaseBean> mFeedList = new ArrayList<>();
    protected FeedAdapter mAdapter;
    private FeedMVPContract.IView mView;
    private Subscription mSubscription;
    /**
     * The last page delivered; it is 0 before any load, so the first loadMoreData asks for page 1.
     */
    private int mPage = 0;
    /**
     * Set from the start of a load until its onNext or onError; loadMoreData and the first load on
     * attach skip while it is set.
     */
    private boolean mLoading;
    /**
     * Cleared by an empty page. refreshData does not check it, so a refresh can restart a feed
     * that had ended.
     */
    private boolean mHasMore = true;
    /**
     * The adapter is handed to the view on the first attach only.
     */
    private boolean mAdapterSet;

    public FeedMVPPresenter(Context context, HomePageControllerTabBean.Tab tab) {
        mContext = context;
        mTab = tab;
    }

    protected FeedAdapter createAdapter() {
        return new FeedAdapter(mContext, mFeedList, mTab);
    }

    @Override
    public void onCreate() {
        // This must run before onAttachView or any load, because both use mAdapter without a null
        // check.
        mAdapter = createAdapter();
    }

    @Override
    public void onAttachView(FeedMVPContract.IView view) {
        mView = view;
        if (!mAdapterSet) {
            mView.setAdapter(mAdapter);
            mAdapterSet = true;
        }
        // Only a visible view with nothing shown and no load running triggers page 1; a hidden tab
        // waits for a later attach.
        if (mFeedList.isEmpty() && !mLoading && mView.isVisibleToUser()) {
            refreshData();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDetachView() {
        mView = null;
    }

    @Override
    public void onDestroy() {
        // Cancels a running request so its callbacks no longer reach the adapter; mLoading is
        // reset because onNext and onError will not run.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        mLoading = false;
    }

    @Override
    public void refreshData() {
        load(1);
    }

    @Override
    public void loadMoreData() {
        // Skips when the feed has ended or a load is running, so repeated near-end scroll events
        // request a page only once.
        if (!mHasMore || mLoading) {
            return;
        }
        // Example: with mPage 2 this loads page 3.
        load(mPage + 1);
    }

    @Override
    public FeedItemBaseBean getItemByPosition(int position) {
        // Positions outside the list, such as a footer row, give null.
        if (position < 0 || position >= mFeedList.size()) {
            return null;
        }
        return mFeedList.get(position);
    }

    /** The request of one page of the tab: its url with the page number and the city. */
    protected RxRequest<String> createRequest(int page) {
        return new RxRequest<String>()
                .setUrl(mTab.url)
                .addParam("page", String.valueOf(page))
                .addParam("city", ActivityUtils.getSetCityDir(mContext))
                .addParam("tabkey", mTab.key)
                .setParser(new RxStringParser());
    }

    private void load(final int page) {
        // A new load cancels the previous one, so a refresh during a load-more keeps only the
        // refresh's page.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        mLoading = true;
        mAdapter.setFeedFooter("");
        mSubscription = fetch(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<List<FeedItemBaseBean>>() {
                    @Override
                    public void onNext(List<FeedItemBaseBean> items) {
                        mLoading = false;
                        onPageLoaded(page, items);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure leaves the list and mPage unchanged, so the next loadMoreData
                        // retries the same page: mPage 2 with page 3 failing retries page 3.
                        LOGGER.e(TAG, "feed " + mTab.key + " page " + page + " failed", e);
                        mLoading = false;
                        mAdapter.setFeedFooter(mContext.getString(R.string.home_feed_load_failed));
                        mAdapter.notifyFooterChanged();
                    }
                });
    }

    /** The items of one page, parsed by the tab's feed parser. */
    protected Observable<List<FeedItemBaseBean>> fetch(int page) {
        return RxDataManager.getHttpEngine().exec(createRequest(page))
                .map(new Func1<String, List<FeedItemBaseBean>>() {
                    @Override
                    public List<FeedItemBaseBean> call(String json) {
                        HomeFeedBean bean;
                        try {
                            // Any parser exception is wrapped so that it reaches onError; a null
                            // bean or list instead becomes an empty page, which ends the feed.
                            bean = new HomeFeedCommonParser(mTab.key).parse(json);
                        } catch (Exception e) {
                            throw new IllegalStateException("feed unreadable", e);
                        }
                        List<FeedItemBaseBean> items = new ArrayList<>();
                        if (bean != null && bean.getList() != null) {
                            items.addAll(bean.getList());
                        }
                        return items;
                    }
                });
    }

    /**
     * Page 1 replaces the list, later pages are added to it; an empty page ends the feed.
     */
    void onPageLoaded(int page, List<FeedItemBaseBean> items) {
        // Page 1 replaces everything, so the old items go before the new ones are added.
        if (page == 1) {
            mFeedList.clear();
            if (mView != null) {
                mView.notifyDataCleared();
            }
        }
        mFeedList.addAll(items);
        mPage = page;
        // Example: if page 3 returns no items, mPage becomes 3, mHasMore becomes false, the footer
        // shows the no-more text and loadMoreData stops.
        mHasMore = !items.isEmpty();
        mAdapter.setFeedFooter(mHasMore ? "" : mContext.getString(R.string.home_feed_no_more));
        mAdapter.notifyDataSetChanged();
        // The view hears of the refresh only after the adapter has been notified, and only for
        // page 1.
        if (page == 1 && mView != null) {
            mView.notifyDataRefresh();
        }
    }
}
