package com.dortefen.homepage.data.parser;

import com.dortefen.homepage.data.bean.FeedTownEnterBean;
import com.dortefen.homepage.data.exception.HomePageParserException;

import org.json.JSONObject;

/**
 * The entry to a town home in the feed: the town (id, names, directory), its background picture
 * and message; it needs the town id and name.
 */
public class FeedTownEnterParser extends HomePageFeedItemParser<FeedTownEnterBean> {

    @Override
    public FeedTownEnterBean parse(JSONObject json) throws HomePageParserException {
        String id = require(json, "id");
        String name = require(json, "name");
        FeedTownEnterBean bean = new FeedTownEnterBean();
        parseBase(json, bean);
        bean.setId(id);
        bean.setName(name);
        bean.setWbcid(json.optString("wbcid"));
        bean.setDirname(json.optString("dirname"));
        bean.setPyname(json.optString("pyname"));
        bean.setBackground(json.optString("background"));
        bean.setMsg(json.optString("msg"));
        bean.setNeedback(json.optString("needback"));
        return bean;
    }
}
