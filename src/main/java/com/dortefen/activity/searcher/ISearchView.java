package com.dortefen.activity.searcher;

import com.dortefen.model.NewSearchResultBean;
import com.dortefen.model.SearchHotBean;

/**
 * What {@link SearchPresenter} tells the classic search page.
 */
public interface ISearchView {

    /** Hot words (with towns and cards) to show; null when there are none. */
    void showSearchHotKeys(SearchHotBean hotKeys);

    /** Refreshing the hot words failed. */
    void showRefreshHotKeyErrView();

    /** The refresh brought the page of hot words already shown: there is only one. */
    void showOnlyOnePageHotKeysToast();

    /** A search request for the item has started. */
    void requestingSearchResult(AbsSearchClickedItem key);

    /** The subscribed-search words arrived. */
    void requestSearchSubResultSec(SearchSubRequest response);

    void requestingSearchResultNetErr();

    void requestingSearchResultDataErr();

    /** The search answered: open its page. */
    void requestSearchResultSec(AbsSearchClickedItem searchItem, NewSearchResultBean result);
}
