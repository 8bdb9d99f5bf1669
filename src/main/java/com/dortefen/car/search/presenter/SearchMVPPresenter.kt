/*
 * Runs the search screen's requests for discover, top boards, suggestions, results and history as
 * RxJava chains that work on the io scheduler and report back on the main thread through
 * ISearchMVPView. Most requests go through SearchApi, results through ISearchData and history
 * through SearchNewHelper. Each chain's Subscription is stored in a field so that onDestroy can
 * cancel work that is still pending. Only the suggest request cancels its earlier call; the other
 * request kinds simply replace the stored handle.
 */
package com.dortefen.car.search.presenter

import com.dortefen.car.search.SearchApi
import com.dortefen.car.search.SearchNewHelper
import com.dortefen.car.search.bean.SearchBean
import com.dortefen.car.search.bean.SearchGkhTopBean
import com.dortefen.car.search.bean.SearchSuggestBean
import com.dortefen.car.search.history.SearchNewHistoryBean
import com.dortefen.commons.log.LOGGER
import com.dortefen.commons.thread.WBSchedulers
import com.dortefen.model.NewSearchResultBean
import com.dortefen.rx.utils.RxWubaSubsriber
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Each request kind keeps one handle. A new call overwrites the stored handle (a new suggest call
 * cancels the one before), and onDestroy cancels only the handle that was stored last.
 */
class SearchMVPPresenter(private var searchData: ISearchData, private var searchView: ISearchMVPView) {

    /**
     * Each of these fields holds the latest Subscription for one request kind and is read only by
     * onDestroy, apart from the suggest handle.
     */
    private var mSearchSub: Subscription? = null

    private var mSearchSuggestSub: Subscription? = null

    private var mSearchDiscoverSub: Subscription? = null

    private var mSearchGKHTopSub: Subscription? = null

    private var mHistorySubscription: Subscription? = null

    private var TAG = "SearchMVPPresenter"

    fun getSearchDiscover(cityId: String?, cateId: String?) {
        // Results are delivered on WBSchedulers.mainThread, and errors are logged before the view
        // is told.
        mSearchDiscoverSub = SearchApi.getSearchDiscovery(cityId, cateId).subscribeOn(Schedulers.io()).observeOn(WBSchedulers.mainThread()).subscribe(object : RxWubaSubsriber<SearchBean>() {
            override fun onError(e: Throwable?) {
                LOGGER.e(e)
                searchView.requestSearchDiscoverError()
            }

            override fun onNext(searchBean: SearchBean?) {
                searchView.requestSearchDiscoverSuccess(searchBean)
                // A null bean, or a bean with no market and an empty or null searchList, gets
                // requestSearchDiscoverError after the success call has already been made. For
                // example, market = null and searchList = [] leads to both callbacks.
                if (searchBean?.market == null && searchBean?.searchList.isNullOrEmpty()) {
                    searchView.requestSearchDiscoverError()
                }
            }
        })
    }

    fun getGKHTopData(cityId: String?, mListName: String?) {
        mSearchGKHTopSub = SearchApi.getGkhTopData(cityId, mListName).subscribeOn(Schedulers.io()).observeOn(WBSchedulers.mainThread()).subscribe(object : RxWubaSubsriber<SearchGkhTopBean?>() {
            override fun onError(e: Throwable?) {
                LOGGER.e(e)
                searchView.requestGhkTopDataError()
            }

            override fun onNext(searchGkhTopBean: SearchGkhTopBean?) {
                searchView.requestGkhTopDataSuccess(searchGkhTopBean)
            }
        })
    }

    fun getSearchSuggest(cityId: String?, cateId: String?, keyWord: String) {
        // Cancelling the previous suggest call means a slow response for an older keyword cannot
        // reach the view after a newer one.
        mSearchSuggestSub?.unsubscribe()
        mSearchSuggestSub = SearchApi.getSearchSuggest(cityId, cateId, keyWord).subscribeOn(Schedulers.io()).observeOn(WBSchedulers.mainThread()).subscribe(object : RxWubaSubsriber<SearchSuggestBean?>() {
            override fun onError(e: Throwable?) {
                LOGGER.e(e)
                searchView.requestSearchSuggestError(keyWord)
            }

            override fun onNext(searchSuggestBean: SearchSuggestBean?) {
                searchView.requestSearchSuggestSuccess(searchSuggestBean)
                // If elementList is null or empty, including when the bean itself is null, the
                // view gets the success call and then the error call for this keyword.
                if (searchSuggestBean?.elementList.isNullOrEmpty()) {
                    searchView.requestSearchSuggestError(keyWord)
                }

            }
        })
    }

    fun requestSearchResult(keyWord: String?, listname: String?, cateids: String) {
        LOGGER.d(TAG, "向服务器请求搜索结果")
        searchView.requestingSearchResult(keyWord)
        // This chain uses searchData and AndroidSchedulers rather than SearchApi and WBSchedulers.
        // The listname and cateids are passed through, and the fourth argument is always null.
        mSearchSub = searchData.requestSearchRequest(keyWord, listname, cateids, null).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Subscriber<NewSearchResultBean?>() {
            override fun onCompleted() {
            }

            // Any failure is reported as a network error without being logged.
            override fun onError(e: Throwable) {
                searchView.requestingSearchResultNetErr()
            }

            override fun onNext(result: NewSearchResultBean?) {
                // A null emission is treated as a data error, so requestSearchResultSuccess only
                // ever receives a non-null bean.
                if (result == null) {
                    searchView.requestingSearchResultDataErr()
                } else {
                    searchView.requestSearchResultSuccess(keyWord, result)
                }
            }
        })

    }

    fun getHistory(searchNewHelper: SearchNewHelper?) {
        // Every step is a safe call, so with a null helper nothing is requested and the field is
        // set to null.
        mHistorySubscription = searchNewHelper?.initSearchHistory()?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe(object : Subscriber<SearchNewHistoryBean?>() {
            override fun onCompleted() {

            }

            override fun onError(e: Throwable) {
                LOGGER.e(e)
            }

            override fun onNext(searchHistoryBean: SearchNewHistoryBean?) {
                // A null or empty history is replaced by the list of a newly built
                // SearchNewHistoryBean, so the view never receives the emitted null list.
                if (searchHistoryBean?.historyList.isNullOrEmpty()) {
                    val historyBean = SearchNewHistoryBean()
                    searchView.getHistorySuccess(historyBean.historyList)
                } else {
                    searchView.getHistorySuccess(searchHistoryBean?.historyList)
                }
            }
        })

    }

    fun onDestroy() {
        // Only handles that exist and are still subscribed are cancelled. A handle that has
        // already finished is skipped.
        if (mSearchSub != null && !mSearchSub?.isUnsubscribed!!) {
            mSearchSub?.unsubscribe()
        }
        if (mSearchSuggestSub != null && !mSearchSuggestSub?.isUnsubscribed!!) {
            mSearchSuggestSub?.unsubscribe()
        }
        if (mSearchDiscoverSub != null && !mSearchDiscoverSub?.isUnsubscribed!!) {
            mSearchDiscoverSub?.unsubscribe()
        }
        if (mSearchGKHTopSub != null && !mSearchGKHTopSub?.isUnsubscribed!!) {
            mSearchGKHTopSub?.unsubscribe()
        }
        if (mHistorySubscription != null && !mHistorySubscription?.isUnsubscribed!!) {
            mHistorySubscription?.unsubscribe()
        }
    }
}
