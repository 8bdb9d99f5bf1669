package com.dortefen.homepage.data.parser;

import com.dortefen.homepage.data.bean.FeedTownPostBean;
import com.dortefen.homepage.data.exception.HomePageParserException;

import org.json.JSONObject;

/**
 * A listing of the town feed: title, subtitle, place, picture and price; it needs a title and a
 * jumpAction.
 */
public class FeedTownPostParser extends HomePageFeedItemParser<FeedTownPostBean> {

    @Override
    public FeedTownPostBean parse(JSONObject json) throws HomePageParserException {
        String title = require(json, "title");
        require(json, "jumpAction");
        FeedTownPostBean bean = new FeedTownPostBean();
        parseBase(json, bean);
        bean.setTitle(title);
        bean.setSubTitle(json.optString("subTitle"));
        bean.setLocation(json.optString("location"));
        bean.setPicUrl(json.optString("picUrl"));
        bean.setPrice(json.optString("price"));
        bean.setAbrecomparam(json.optString("abrecomparam"));
        return bean;
    }
}
