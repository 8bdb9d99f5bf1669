/*
 * Builds a hot post feed bean from one item object: title and newsJumpAction are read before the
 * bean exists, every other field falls back to optString, optInt or optBoolean defaults (empty
 * text, zero counts, false), and the log map gets the tab and recommend id.
 */
package com.dortefen.homepage.data.parser;

import com.dortefen.homepage.data.bean.FeedHotpostPoBean;
import com.dortefen.homepage.data.exception.HomePageParserException;

import org.json.JSONObject;

/**
 * A hot user post of the feed: author (name, avatar, VIP mark), title, pictures or video, a top
 * comment, likes/comments/shares; it needs a title and a newsJumpAction.
 */
public class FeedHotpostPoParser extends HomePageFeedItemParser<FeedHotpostPoBean> {
    /**
     * Tab key of the feed this parser is made for; a null one is logged as an empty tabname.
     */
    private final String tabKey;

    public FeedHotpostPoParser(String tabKey) {
        this.tabKey = tabKey;
    }

    @Override
    public FeedHotpostPoBean parse(JSONObject json) throws HomePageParserException {
        String title = require(json, "title");
        String newsAction = require(json, "newsJumpAction");
        FeedHotpostPoBean bean = new FeedHotpostPoBean();
        parseBase(json, bean);
        bean.setTitle(title);
        bean.setNewsJumpAction(newsAction);
        bean.setUserAction(json.optString("userAction"));
        bean.setUserJumpAction(json.optString("userJumpAction"));
        bean.setUserName(json.optString("userName"));
        bean.setAvatar(json.optString("avatar"));
        // A missing isVip reads as false.
        bean.setVip(json.optBoolean("isVip"));
        bean.setVipUrl(json.optString("vipUrl"));
        // Unlike the news parser, no picCount is read here.
        bean.setPics(parseStrings(json.optJSONArray("pics")));
        bean.setVideo(json.optBoolean("isVideo"));
        bean.setVideoTime(json.optInt("videoTime"));
        bean.setComment(json.optString("comment"));
        bean.setReviewerImg(json.optString("reviewerImg"));
        bean.setCommentNum(json.optInt("commentNum"));
        bean.setLikeNum(json.optInt("likeNum"));
        bean.setShareNum(json.optInt("shareNum"));
        bean.setLikeJumpAction(json.optString("likeJumpAction"));
        bean.setLogParams(json.optString("logParams"));
        bean.setAbrecomparam(json.optString("abrecomparam"));
        bean.getLogParamsMap().put("tabname", tabKey == null ? "" : tabKey);
        // Reads the abrecomparam just set on the bean, so that setter must stay before it.
        bean.getLogParamsMap().put("recommend_id", bean.getAbrecomparam());
        return bean;
    }
}
