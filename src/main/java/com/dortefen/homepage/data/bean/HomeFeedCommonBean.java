package com.dortefen.homepage.data.bean;

/**
 * A feed page of one item kind list, with the guide text shown over the feed (may be empty).
 */
public class HomeFeedCommonBean extends HomeFeedBean {
    public String guide;
}
