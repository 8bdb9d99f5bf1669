package com.dortefen.homepage.data.parser;

import com.dortefen.homepage.data.bean.FeedTownBean;
import com.dortefen.homepage.data.exception.HomePageParserException;

import org.json.JSONObject;

/**
 * A town ("城里发现") post in one of its four layouts (three pictures, three lines, one picture,
 * text): category, title, subtitle, tag, two content lines, pictures; it needs a title and a
 * jumpaction.
 */
public class FeedTownParser extends HomePageFeedItemParser<FeedTownBean> {

    @Override
    public FeedTownBean parse(JSONObject json) throws HomePageParserException {
        String title = require(json, "title");
        String action = require(json, "jumpaction");
        FeedTownBean bean = new FeedTownBean();
        parseBase(json, bean);
        bean.setTitle(title);
        bean.setJumpaction(action);
        bean.setCateName(json.optString("cateName"));
        bean.setSubtitle(json.optString("subtitle"));
        bean.setPrsDict(json.optString("prsDict"));
        JSONObject tag = json.optJSONObject("tag");
        if (tag != null) {
            bean.setTag(new FeedTownBean.Tag(tag.optString("bgColor"), tag.optString("textColor"), tag.optString("text")));
        }
        bean.setContent1(content(json.optJSONObject("content1")));
        bean.setContent2(content(json.optJSONObject("content2")));
        bean.setImgs(parseStrings(json.optJSONArray("imgs")));
        bean.setExpire(json.optBoolean("expire"));
        return bean;
    }

    private static FeedTownBean.Content content(JSONObject json) {
        return json == null ? null : new FeedTownBean.Content(json.optString("text"), json.optString("textColor"));
    }
}
