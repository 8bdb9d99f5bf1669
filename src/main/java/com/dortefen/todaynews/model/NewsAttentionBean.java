package com.dortefen.todaynews.model;

/**
 * Answer to "care about this city": code 200 when the city was marked.
 */
public class NewsAttentionBean {
    public int code;
    public String msg;
}
