package com.dortefen.activity.searcher;

import com.dortefen.model.SearchWordBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The search history of one category (not the home search), newest first.
 */
public class SearchHistoryBean {

    public List<SearchWordBean> histroys = new ArrayList<SearchWordBean>();
}
