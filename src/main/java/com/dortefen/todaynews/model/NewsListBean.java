package com.dortefen.todaynews.model;

import java.util.List;

/**
 * A page of a news list from the server (data, the position of the "last read here" row, a tip
 * about the new items), and also the saved state of a list (scroll position, counters, weather
 * header) kept while the tab's page is gone.
 */
public class NewsListBean {

    public List<NewsItemBean> data;

    /** Index in data before which the "last read here" row goes; -1 for none. */
    public int historypos = -1;

    public String tips;

    public transient int position;
    public transient int pullDownCount;
    public transient int pullUpCount;
    public transient int historyItemPos = -1;
    public transient NewsWeatherItemBean weatherItemBean;
}
