/*
 * Keeps the search history for one category, persisted as JSON in private preferences under
 * mCateId. initSearchHistory must emit first, because it fills mSearchHistoryBean, and until then
 * the add calls do nothing. On first load it moves a legacy comma-separated value from public
 * preferences into the JSON form and clears the legacy entry. Add and clear change the in-memory
 * bean and then hand it to saveHistory. doSearch only checks the input and shows a toast when the
 * key is rejected.
 */
package com.dortefen.search.history

import android.content.Context
import android.text.TextUtils
import com.dortefen.basicbusiness.R
import com.dortefen.commons.utils.PublicPreferencesUtils
import com.dortefen.rx.storage.util.JsonHelper
import com.dortefen.search.data.bean.SearchElementBean
import com.dortefen.utils.ActivityUtils
import com.dortefen.utils.PrivatePreferencesUtils
import rx.Observable
import rx.Subscriber
import rx.schedulers.Schedulers
import java.util.concurrent.atomic.AtomicInteger

class SearchNewHelper(private var mContext: Context, private var mCateId: String?) {

    /**
     * Stays null until initSearchHistory emits, which is why the add and clear calls depend on
     * that order.
     */
    private var mSearchHistoryBean: SearchNewHistoryBean? = null

    /**
     * Counts saveHistory calls, and each write checks it against its own number under the same
     * lock.
     */
    private val mSaveVersion = AtomicInteger()

    private fun saveHistory(bean: SearchNewHistoryBean?) {
        // Fire-and-forget write on the io scheduler. The bean is serialized when this is called,
        // and a write older than the last call is skipped. A null bean is stored as an empty string.
        val json = bean?.let { JsonHelper.convertBeanToString(bean) } ?: ""
        val version = mSaveVersion.incrementAndGet()
        Observable.just(json).subscribeOn(Schedulers.io()).subscribe { json1 ->
            synchronized(mSaveVersion) {
                if (version == mSaveVersion.get()) {
                    PrivatePreferencesUtils.saveString(mContext, mCateId, json1)
                }
            }
        }
    }

    /**
     * The create block runs on every subscription, re-reading preferences and replacing
     * mSearchHistoryBean each time.
     */
    fun initSearchHistory(): Observable<SearchNewHistoryBean?> {
        return Observable.create { subscriber: Subscriber<in SearchNewHistoryBean?> ->
            var bean = SearchNewHistoryBean()

            val cateSearcherHistory: String? = PublicPreferencesUtils.getCateSearcherHistory(mCateId)
            // A lone comma is treated as an empty legacy value, so the stored JSON history is read
            // instead.
            if (TextUtils.isEmpty(cateSearcherHistory) || "," == cateSearcherHistory) {
                val oldHistory: String? = PrivatePreferencesUtils.getString(mContext, mCateId)
                if (!TextUtils.isEmpty(oldHistory)) {
                    bean = JsonHelper.convertStringToBean(oldHistory, SearchNewHistoryBean::class.java)
                }
            } else {

                // For example, "a,b," splits to ["a","b"] because trailing empty parts are
                // dropped, but an inner empty part stays as a blank keyword.
                val resultList = cateSearcherHistory!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                for (s in resultList.toTypedArray<String>()) {
                    val elementBean = SearchElementBean()
                    elementBean.keyword = s
                    bean.historyList.add(elementBean)
                }
                // The new form is saved before the legacy value is blanked, so the next load reads
                // the JSON history.
                saveHistory(bean)
                PublicPreferencesUtils.saveCateSearcherHistory("", mCateId)
            }
            mSearchHistoryBean = bean
            // The emit is skipped for an unsubscribed subscriber, but the loaded bean is still
            // kept for the add calls.
            if (!subscriber.isUnsubscribed) {
                subscriber.onNext(bean)
                subscriber.onCompleted()
            }
        } as Observable<SearchNewHistoryBean?>
    }

    /**
     * Only the first entry whose keyword matches is removed, and null keywords match each other.
     */
    private fun removeSameHistory(searchWord: SearchElementBean?) {
        if (mSearchHistoryBean?.historyList != null) {
            for (i in 0 until mSearchHistoryBean!!.historyList.size) {
                if (searchWord?.keyword == mSearchHistoryBean!!.historyList[i]?.keyword) {
                    mSearchHistoryBean?.historyList?.removeAt(i)
                    return
                }
            }
        }
    }

    /**
     * 缓存最新的搜索 string
     */
    fun addSearchHistory(searchWord: SearchElementBean?) {
        if (searchWord != null && mSearchHistoryBean != null) {
            removeSameHistory(searchWord)
            mSearchHistoryBean?.historyList?.add(0, searchWord)
            // For example, ten stored entries plus one added at index 0 give 11, and removing
            // index 10 drops the oldest to keep ten.
            if ((mSearchHistoryBean?.historyList?.size ?: 0) > 10) {
                mSearchHistoryBean?.historyList?.removeAt(10)
            }
            saveHistory(mSearchHistoryBean)
        }
    }

    /**
     * Wraps a plain string into an element bean, so it goes through the same dedupe and cap as
     * other entries.
     */
    fun addSearchHistory(searchWord: String?) {
        val elementBean = SearchElementBean()
        elementBean.keyword = searchWord
        addSearchHistory(elementBean)
    }

    /**
     * 清空搜索记录
     */
    fun clearSearchHistory() {
        // Clearing before init does nothing in memory, and saveHistory then writes an empty string
        // for the null bean.
        mSearchHistoryBean?.historyList?.clear()
        saveHistory(mSearchHistoryBean)
    }

    /**
     * 搜索的过滤逻辑
     */
    fun doSearch(searchKey: String?): Boolean {
        // An empty key is rejected with the same toast as a key that fails formatting.
        if (TextUtils.isEmpty(searchKey)) {
            ActivityUtils.makeToast(mContext.resources.getString(R.string.search_dismatch_rule), mContext)
            return false
        }
        if (TextUtils.isEmpty(formatSearchKey(searchKey))) {
            ActivityUtils.makeToast(mContext.resources.getString(R.string.search_dismatch_rule), mContext)
            return false
        }
        return true
    }

    /**
     * Null or empty input yields "", and keys longer than 64 characters are cut down to a leading
     * substring.
     */
    private fun formatSearchKey(searchKey: String?): String? {
        return if (searchKey == null || searchKey.isEmpty()) {
            ""
        } else if (searchKey!!.length > 64) {
            searchKey.substring(0, 63)
        } else searchKey
    }
}
