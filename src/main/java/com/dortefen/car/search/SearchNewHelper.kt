/*
 * Keeps one category's search history in memory and stores it. initSearchHistory must run first:
 * it loads the stored bean, migrating an older comma-separated format if one is present, and sets
 * mSearchHistoryBean, which the add, dedupe and clear methods all work on. Every change is turned
 * into JSON and written to private preferences under the category id on an IO thread. doSearch
 * separately checks a keyword before a search.
 */
package com.dortefen.car.search

import android.content.Context
import android.text.TextUtils

import com.dortefen.basicbusiness.R
import com.dortefen.car.search.bean.SearchElementBean
import com.dortefen.car.search.history.SearchNewHistoryBean
import com.dortefen.car.utils.PrivatePreferencesUtils
import com.dortefen.commons.utils.PublicPreferencesUtils
import com.dortefen.rx.storage.util.JsonHelper
import com.dortefen.utils.ActivityUtils

import rx.Observable
import rx.Subscriber
import rx.schedulers.Schedulers
import java.util.concurrent.atomic.AtomicInteger

class SearchNewHelper(private var mContext: Context, private var mCateId: String?) {

    private var mSearchHistoryBean: SearchNewHistoryBean? = null

    /**
     * Counts saves: each saveHistory call takes the next value, so only the newest pending write
     * reaches storage.
     */
    private val mSaveVersion = AtomicInteger()

    /**
     * 保存历史搜索数据
     */
    private fun saveHistory(bean: SearchNewHistoryBean?) {
        // A null bean is stored as an empty string, which initSearchHistory later reads as no
        // history.
        var json = ""
        if (bean != null) {
            json = JsonHelper.convertBeanToString(bean)
        }
        // The JSON is built on the caller's thread first. Suppose save 1 is queued and save 2 has
        // already taken its number: save 1 then finds the counter at 2 and skips its write, so an
        // older snapshot cannot overwrite a newer one.
        val version = mSaveVersion.incrementAndGet()
        Observable.just(json).subscribeOn(Schedulers.io())
            .subscribe { historyJson: String ->
                synchronized(mSaveVersion) {
                    if (version == mSaveVersion.get()) {
                        PrivatePreferencesUtils.saveString(mContext, mCateId, historyJson)
                    }
                }
            }
    }

    /**
     * 初始化历史搜索数据
     */
    fun initSearchHistory(): Observable<SearchNewHistoryBean?> {
        return Observable.create { subscriber: Subscriber<in SearchNewHistoryBean?> ->
            var bean = SearchNewHistoryBean()
            val oriHistoryString = PublicPreferencesUtils.getCateSearcherHistory(mCateId)
            //兼容历史数据
            if (oriHistoryString.isNullOrEmpty() || "," == oriHistoryString) {
                //如果是空字符串，才从存储中读取数据
                val spString = PrivatePreferencesUtils.getString(
                    mContext,
                    mCateId)
                if (!TextUtils.isEmpty(spString)) {
                    bean = JsonHelper.convertStringToBean(spString, SearchNewHistoryBean::class.java) as SearchNewHistoryBean
                }
            }
            else {
                //兼容老版本，如果取到历史数据，保存成json串，并清除老数据
                val oriHistory = oriHistoryString.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                for (s in oriHistory) {
                    val bean1 = SearchElementBean()
                    bean1.keyword = s
                    bean!!.historyList.add(bean1)
                }
                //保存
                saveHistory(bean)
                //清数据
                PublicPreferencesUtils.saveCateSearcherHistory("", mCateId)
            }
            mSearchHistoryBean = bean
            // The bean is emitted only while someone is still subscribed, but mSearchHistoryBean
            // is set either way.
            if (!subscriber.isUnsubscribed) {
                subscriber.onNext(bean)
                subscriber.onCompleted()
            }
        }
    }

    /**
     * 删除重复搜索历史
     */
    private fun removeSameHistory(searchWord: SearchElementBean?) {
        // Removes at most one entry, the first whose keyword equals the new one (two null keywords
        // also count as equal), and then stops.
        val size = if (mSearchHistoryBean?.historyList != null) mSearchHistoryBean?.historyList!!.size else 0
        for (i in 0 until size) {
            val itemWord = searchWord?.keyword
            val cacheWord = mSearchHistoryBean?.historyList?.get(i)?.keyword
            //有相同的删除相同词
            if (itemWord == cacheWord) {
                mSearchHistoryBean?.historyList?.removeAt(i)
                break
            }
        }
    }

    /**
     * 添加搜索历史记录
     */
    fun addSearchHistory(searchWord: SearchElementBean?) {
        // A null bean, or a history not loaded yet, is ignored and nothing is saved.
        if (null == searchWord || null == mSearchHistoryBean) {
            return
        }
        //删除相同历史
        removeSameHistory(searchWord)
        mSearchHistoryBean?.historyList?.add(0, searchWord)
        // Caps the list at 10 entries. With 10 entries, adding one at the front pushes the oldest
        // to index 10, which is removed; one removal is enough because each add grows the list by
        // one.
        if (mSearchHistoryBean != null && mSearchHistoryBean?.historyList != null && mSearchHistoryBean?.historyList!!.size > 10) {
            mSearchHistoryBean!!.historyList.removeAt(10)
        }
        saveHistory(mSearchHistoryBean)
    }

    /**
     * 添加搜索历史记录
     */
    fun addSearchHistory(searchWord: String?){
        // Wraps a plain keyword so it goes through the same dedupe, cap and save steps.
        val value = SearchElementBean()
        value.keyword = searchWord
        addSearchHistory(value)
    }

    /**
     * 清空历史搜索记录
     */
    fun clearSearchHistory() {
        // The emptied bean is still saved, so storage is overwritten with an empty list. If called
        // before initSearchHistory, the null bean is saved as an empty string.
        if(mSearchHistoryBean != null && mSearchHistoryBean!!.historyList != null) {
            mSearchHistoryBean!!.historyList.clear()
        }
        saveHistory(mSearchHistoryBean)
    }

    /**
     * 执行搜索
     */
    fun doSearch(searchKey: String?): Boolean {
        //检查搜索词
        if (TextUtils.isEmpty(searchKey)) {
            // Both failed checks show the same rule-mismatch toast and return false; true only
            // means the key passed these checks.
            ActivityUtils.makeToast(mContext.resources.getString(R.string.search_dismatch_rule), mContext)
            return false
        }
        //检查格式化后的搜索词
        if (TextUtils.isEmpty(formatSearchKey(searchKey))) {
            ActivityUtils.makeToast(mContext.resources.getString(R.string.search_dismatch_rule), mContext)
            return false
        }
        return true
    }

    private fun formatSearchKey(searchKey: String?): String {
        var searchKey: String? = searchKey
        if (searchKey == null) return ""
        if (searchKey.isEmpty()) return ""
        // A key longer than 64 characters is cut to its first 63, so a 70-character key keeps
        // characters 0 to 62. doSearch only checks the result for emptiness.
        if (searchKey.length > 64) {
            searchKey = searchKey.substring(0, 63)
        }
        return searchKey
    }



}
