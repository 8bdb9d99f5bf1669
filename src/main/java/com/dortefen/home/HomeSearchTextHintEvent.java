package com.dortefen.home;

import com.dortefen.activity.searcher.bean.SearchHintBean;

/**
 * Posted on the Rx bus when the home search box's hint changes, so open search pages show the
 * same hint ({@code type} says which search box: 3 is the home search).
 */
public class HomeSearchTextHintEvent {

    public int type;

    public String content;

    public SearchHintBean hintBean;
}
