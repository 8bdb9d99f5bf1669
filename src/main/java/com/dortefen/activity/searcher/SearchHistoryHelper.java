package com.dortefen.activity.searcher;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.model.NewSearchResultBean;

/**
 * Joins a search page's history to the result pages it opens: keeps the item the user searched
 * with, stores the result's state (switch url, total count, error-corrected word) into it and
 * keeps the history entry of that item up to date. Result pages reach the helper of the newest
 * search page through {@link SearchHistoryHelperFactory}.
 */
public class SearchHistoryHelper {

    private static final String TAG = "SearchHistoryHelper";

    private SearchHistoryMainCtrl mMainHistoryCtrl;
    private SearchHelper mSearchHelper;
    private SearchType mSearchType;
    private int mHashCode;
    private AbsSearchClickedItem mSearchClickedItem;

    public void setMainHistoryCtrl(SearchHistoryMainCtrl mainHistoryCtrl) {
        mMainHistoryCtrl = mainHistoryCtrl;
    }

    public void setmSearchHelper(SearchHelper searchHelper) {
        mSearchHelper = searchHelper;
    }

    public void setmSearchType(SearchType searchType) {
        mSearchType = searchType;
    }

    /** The hash code of the page that owns this helper. */
    public void setHashCode(int hashCode) {
        mHashCode = hashCode;
    }

    public int getHashCode() {
        return mHashCode;
    }

    public AbsSearchClickedItem getmSearchClickedItem() {
        return mSearchClickedItem;
    }

    public void setmSearchClickedItem(AbsSearchClickedItem searchClickedItem) {
        mSearchClickedItem = searchClickedItem;
    }

    /**
     * The item that was searched with on the page that opened the given result, or null.
     */
    public AbsSearchClickedItem getSearchClickedItem(NewSearchResultBean resultBean) {
        if (resultBean == null || resultBean.getClikedSearchItem() == null) {
            return null;
        }
        return resultBean.getClikedSearchItem().cloneSelf();
    }

    /**
     * Stores the result's state into the current item and updates the item's history entry.
     */
    public void setSearchResultBean(NewSearchResultBean resultBean) {
        if (resultBean == null || mSearchClickedItem == null) {
            return;
        }
        mSearchClickedItem.setSwitchUrl(resultBean.getSwitchUrl());
        mSearchClickedItem.setHasSwitch(resultBean.isHasSwitch());
        mSearchClickedItem.setTotalNum(resultBean.getTotalNum());
        mSearchClickedItem.setEcKeyWord(resultBean.getEcKeyword());
        mSearchClickedItem.setEcLevel(resultBean.getEcLevel());
        saveHistory();
    }

    /**
     * A row of the result list was opened: the search that led to it goes first in the history.
     */
    public void onListItemClick(int position) {
        LOGGER.d(TAG, "onListItemClick " + position);
        saveHistory();
    }

    private void saveHistory() {
        if (mSearchClickedItem == null) {
            return;
        }
        AbsSearchClickedItem copy = mSearchClickedItem.cloneSelf();
        if (copy == null) {
            return;
        }
        if (mSearchType == SearchType.HOME) {
            if (mMainHistoryCtrl != null) {
                mMainHistoryCtrl.addSearchMainHistroy(copy);
            }
        } else if (mSearchHelper != null) {
            mSearchHelper.addSearchHistory(copy);
        }
    }
}
