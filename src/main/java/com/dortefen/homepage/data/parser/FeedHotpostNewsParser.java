/*
 * Builds a hot news feed bean from one item object, checking the required fields first and tagging
 * its log map with the tab this parser serves.
 */
package com.dortefen.homepage.data.parser;

import com.dortefen.homepage.data.bean.FeedHotpostNewsBean;
import com.dortefen.homepage.data.exception.HomePageParserException;

import org.json.JSONObject;

/**
 * A hot news item of the feed: title, source, pictures or video, likes and comments; it needs a
 * title and a jumpAction.
 */
public class FeedHotpostNewsParser extends HomePageFeedItemParser<FeedHotpostNewsBean> {
    private final String tabKey;

    public FeedHotpostNewsParser(String tabKey) {
        this.tabKey = tabKey;
    }

    @Override
    public FeedHotpostNewsBean parse(JSONObject json) throws HomePageParserException {
        String title = require(json, "title");
        // Only checked: the action is not copied onto the bean here.
        require(json, "jumpAction");
        FeedHotpostNewsBean bean = new FeedHotpostNewsBean();
        parseBase(json, bean);
        bean.setTitle(title);
        bean.setNewsFrom(json.optString("newsFrom"));
        bean.setVideo(json.optBoolean("isVideo"));
        bean.setVideoTime(json.optInt("videoTime"));
        bean.setPics(parseStrings(json.optJSONArray("pics")));
        // Without a picCount key the count falls back to the parsed pictures, e.g. three pics give
        // 3 and no pics array gives 0.
        bean.setPicCount(json.optInt("picCount", bean.getPics() == null ? 0 : bean.getPics().size()));
        bean.setLikeNum(json.optInt("likeNum"));
        bean.setCommentNum(json.optInt("commentNum"));
        bean.setLikeJumpAction(json.optString("likeJumpAction"));
        bean.setLogParams(json.optString("logParams"));
        bean.setAbrecomparam(json.optString("abrecomparam"));
        bean.getLogParamsMap().put("tabname", tabKey == null ? "" : tabKey);
        // Must follow setAbrecomparam above, else recommend_id would take the bean's earlier
        // value.
        bean.getLogParamsMap().put("recommend_id", bean.getAbrecomparam());
        return bean;
    }
}
