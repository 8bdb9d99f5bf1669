/*
 * Sits between ISearchData, which gives the observables, and ISearchView, which shows their
 * results, and delivers each result on the main thread. Every request and the nested cache write
 * join one CompositeSubscription. mShownHotWords links one hot-word answer to the next: show
 * records the titles it displays, and a later refresh compares against them. Failed searches are
 * split into network errors (onError) and data errors (a null answer) so the view can tell them
 * apart.
 */
package com.dortefen.activity.searcher;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.model.NewSearchResultBean;
import com.dortefen.model.SearchHotBean;
import com.dortefen.model.SearchWordBean;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Drives the classic search page: hot words (cache first, then the discovery service, whose
 * answer is cached again), the search request of a picked item and the subscribed-search words.
 * Every request is cancelled in {@link #onDestory()}.
 */
public class SearchPresenter {

    private static final String TAG = "SearchPresenter";

    private final ISearchData mSearchData;
    private final ISearchView mSearchView;
    /**
     * clear in onDestory unsubscribes every request and leaves the composite usable, unlike
     * unsubscribe, which would make it reject later adds.
     */
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();
    /** The hot words shown last, to tell that a refresh brought the same page again. */
    private List<String> mShownHotWords = new ArrayList<>();

    public SearchPresenter(ISearchData searchData, ISearchView searchView) {
        mSearchData = searchData;
        mSearchView = searchView;
    }

    /** Shows the cached hot words of the category at once, then the fresh ones. */
    public void showHotKeys(String cateId) {
        showCacheHotKeys(cateId);
        // The first load passes index 0, shows no error view and writes fresh words back to the
        // cache.
        refreshHotKeys(cateId, false, true, 0);
    }

    /** Shows the cached hot words of the category (nothing when none are cached). */
    public void showCacheHotKeys(String cateId) {
        mSubscriptions.add(mSearchData.getSearchHotKeysCache(cateId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SearchHotBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOGGER.e(TAG, "read hot words cache", e);
                    }

                    @Override
                    public void onNext(SearchHotBean bean) {
                        // A null bean (nothing cached) leaves the view as it is.
                        if (bean != null) {
                            show(bean);
                        }
                    }
                }));
    }

    /**
     * Asks the discovery service for the hot words of the category (page index cycles as the user
     * refreshes). A failure is shown only when asked to; fresh words are cached when asked to.
     */
    public void refreshHotKeys(final String cateId, final boolean showErrView, final boolean saveCache,
                               final int index) {
        mSubscriptions.add(mSearchData.refreshSearchHotKey(cateId, index)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SearchHotBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOGGER.e(TAG, "refresh hot words", e);
                        // The first load from showHotKeys passes false, so a failed background
                        // refresh stays silent.
                        if (showErrView) {
                            mSearchView.showRefreshHotKeyErrView();
                        }
                    }

                    @Override
                    public void onNext(SearchHotBean bean) {
                        // A null answer counts as a failure and is shown only under the same flag
                        // as an error.
                        if (bean == null) {
                            if (showErrView) {
                                mSearchView.showRefreshHotKeyErrView();
                            }
                            return;
                        }
                        // Example: after ["a","b"] is shown, a refresh with index 1 that returns
                        // ["a","b"] again shows the toast and still redraws. Index 0 or an empty
                        // previous list never shows the toast; equals compares order and null
                        // titles too.
                        if (index > 0 && !mShownHotWords.isEmpty() && mShownHotWords.equals(titles(bean))) {
                            mSearchView.showOnlyOnePageHotKeysToast();
                        }
                        show(bean);
                        // Only a non-empty list is cached, so an empty answer never replaces what
                        // is cached.
                        if (saveCache && bean.searchHotList != null && !bean.searchHotList.isEmpty()) {
                            // The cache write joins the composite, so closing the page cancels a
                            // write that has not finished; it has no observeOn because its result
                            // is ignored.
                            mSubscriptions.add(mSearchData.saveSearchHotKeysCache(bean, cateId)
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(new Subscriber<Boolean>() {
                                        @Override
                                        public void onCompleted() {
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            LOGGER.e(TAG, "save hot words cache", e);
                                        }

                                        @Override
                                        public void onNext(Boolean saved) {
                                        }
                                    }));
                        }
                    }
                }));
    }

    private void show(SearchHotBean bean) {
        // Titles are recorded before showing, and the next refresh compares against them.
        mShownHotWords = titles(bean);
        mSearchView.showSearchHotKeys(bean);
    }

    private static List<String> titles(SearchHotBean bean) {
        List<String> titles = new ArrayList<>();
        if (bean.searchHotList != null) {
            for (SearchWordBean word : bean.searchHotList) {
                // A null word keeps a null slot, so titles stay at their positions when two lists
                // are compared.
                titles.add(word == null ? null : word.getTitle());
            }
        }
        return titles;
    }

    /** Searches the item's key under the list name / categories; the page opens the answer. */
    public void requestSearchResult(final AbsSearchClickedItem item, String listName, String cateIds) {
        if (item == null) {
            return;
        }
        // The view hears of the request first; the same item is passed back on success so the page
        // knows which pick the answer belongs to.
        mSearchView.requestingSearchResult(item);
        mSubscriptions.add(mSearchData.requestSearchRequest(item.getSearchKey(), listName, cateIds, item.getLogparams())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<NewSearchResultBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOGGER.e(TAG, "search request", e);
                        // Any exception from the request is reported as a network error.
                        mSearchView.requestingSearchResultNetErr();
                    }

                    @Override
                    public void onNext(NewSearchResultBean result) {
                        if (result == null) {
                            mSearchView.requestingSearchResultDataErr();
                        } else {
                            mSearchView.requestSearchResultSec(item, result);
                        }
                    }
                }));
    }

    /** Fetches the subscribed-search words near the user; shown only when there are some. */
    public void requestSearchSubRequest() {
        mSubscriptions.add(mSearchData.requestSearchSubRequest()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SearchSubRequest>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOGGER.e(TAG, "subscribed search words", e);
                    }

                    @Override
                    public void onNext(SearchSubRequest response) {
                        // A null answer or an empty word list shows nothing and reports no error.
                        if (response != null && response.getResult() != null && !response.getResult().isEmpty()) {
                            mSearchView.requestSearchSubResultSec(response);
                        }
                    }
                }));
    }

    public void onDestory() {
        // Cancels every pending request, so no callback reaches the view after the page is gone.
        mSubscriptions.clear();
    }
}
