package com.dortefen.activity.searcher;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.sysextention.WubaHandler;
import com.dortefen.mainframe.R;
import com.dortefen.model.SearchWordBean;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.utils.PrivatePreferencesUtils;

import rx.Observable;
import rx.Subscriber;

/**
 * The search history of one category (searches not started from the home search box) and the
 * check of a typed key. History is stored per category in the private preferences, newest first,
 * at most {@link #MAX_SIZE} words.
 */
public class SearchHelper {

    private static final String TAG = "SearchHelper";

    static final String KEY_HISTORY_PREFIX = "search_history_";

    static final int MAX_SIZE = 10;

    /** Message to the page's handler: clear the input box. */
    static final int MSG_CLEAR_INPUT = 14;

    private final Context mContext;
    private final SearchType mSearchType;
    private final String mListName;
    private final String mCateId;
    private final WubaHandler mHandler;

    private SearchHistoryBean mSearchHistoryBean;

    /** Whether the current search was picked from the suggestion list. */
    private boolean mIsSearchByTip;

    public SearchHelper(Context context, SearchType searchType, String listName, String cateId, WubaHandler handler) {
        mContext = context;
        mSearchType = searchType;
        mListName = listName;
        mCateId = cateId;
        mHandler = handler;
    }

    private String historyKey() {
        return KEY_HISTORY_PREFIX + (TextUtils.isEmpty(mCateId) ? "0" : mCateId);
    }

    /**
     * Reads this category's history; add and clear work on what it read.
     */
    public Observable<SearchHistoryBean> initSearchHistory() {
        return Observable.create(new Observable.OnSubscribe<SearchHistoryBean>() {
            @Override
            public void call(Subscriber<? super SearchHistoryBean> subscriber) {
                SearchHistoryBean bean = getHistoryBean();
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(bean);
                    subscriber.onCompleted();
                }
            }
        });
    }

    private synchronized SearchHistoryBean getHistoryBean() {
        if (mSearchHistoryBean == null) {
            mSearchHistoryBean = new SearchHistoryBean();
            String json = PrivatePreferencesUtils.getString(mContext, historyKey());
            if (!TextUtils.isEmpty(json)) {
                try {
                    SearchHistoryBean stored = new Gson().fromJson(json, SearchHistoryBean.class);
                    if (stored != null && stored.histroys != null) {
                        mSearchHistoryBean = stored;
                    }
                } catch (Exception e) {
                    LOGGER.e(TAG, "read history of " + historyKey(), e);
                }
            }
        }
        return mSearchHistoryBean;
    }

    private void saveHistory() {
        PrivatePreferencesUtils.saveString(mContext, historyKey(), new Gson().toJson(getHistoryBean()));
    }

    /**
     * Puts the item's word first; an older entry with the same word is dropped, and the oldest
     * entries beyond {@link #MAX_SIZE}.
     */
    public synchronized void addSearchHistory(AbsSearchClickedItem item) {
        if (item == null || TextUtils.isEmpty(item.getSearchKey())) {
            return;
        }
        SearchWordBean word = SearchHistoryMainCtrl.toWord(item);
        SearchHistoryBean bean = getHistoryBean();
        for (int i = bean.histroys.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(bean.histroys.get(i).getSearchKey(), word.getSearchKey())) {
                bean.histroys.remove(i);
            }
        }
        bean.histroys.add(0, word);
        while (bean.histroys.size() > MAX_SIZE) {
            bean.histroys.remove(bean.histroys.size() - 1);
        }
        saveHistory();
    }

    public synchronized void clearSearchHistory() {
        getHistoryBean().histroys.clear();
        saveHistory();
    }

    /**
     * A key may be searched when it holds more than blanks. A blank key gets a toast and the page
     * clears its input.
     */
    public boolean doSearch(String searchKey) {
        if (searchKey == null || TextUtils.isEmpty(searchKey.trim())) {
            ActivityUtils.makeToast(mContext.getResources().getString(R.string.search_dismatch_rule), mContext);
            if (searchKey != null && searchKey.length() > 0 && mHandler != null) {
                mHandler.sendEmptyMessage(MSG_CLEAR_INPUT);
            }
            return false;
        }
        LOGGER.d(TAG, "doSearch " + searchKey + " type=" + mSearchType + " list=" + mListName + " tip=" + mIsSearchByTip);
        return true;
    }

    /**
     * The search_mode extra of a search type: HOME 0, CATEGORY 1, RECRUIT 2, LIST 3.
     */
    public int getSearchMode(SearchType searchType) {
        return searchType == null ? 0 : searchType.ordinal();
    }

    public void setmIsSearchByTip(boolean isSearchByTip) {
        mIsSearchByTip = isSearchByTip;
    }
}
