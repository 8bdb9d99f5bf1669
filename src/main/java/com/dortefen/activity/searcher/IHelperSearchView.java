package com.dortefen.activity.searcher;

import com.dortefen.model.HelperSearchBean;
import com.dortefen.model.SearchActionBean;

/**
 * The help-center question search page, driven by {@link HelperSearchPresenter}.
 */
public interface IHelperSearchView {

    void showHotQuestion(HelperSearchBean bean);

    void showSearchList(HelperSearchBean bean);

    void saveHotQuestionData(HelperSearchBean bean);

    void saveSearchQuestionData(HelperSearchBean bean);

    /** The answer page of the searched text; a bean without action means no match. */
    void SearchActionRequest(SearchActionBean bean);
}
