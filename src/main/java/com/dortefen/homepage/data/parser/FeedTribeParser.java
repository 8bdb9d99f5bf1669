/*
 * Turns one community post object of a feed page into a FeedTribeBean. The checks for jumpAction
 * and for a title or content run first, so a bad item throws before any bean is built. parseBase
 * then fills the common fields, and the post's own fields follow. The tab key given at
 * construction is written into both of the bean's parameter maps.
 */
package com.dortefen.homepage.data.parser;

import com.dortefen.homepage.data.bean.FeedTribeBean;
import com.dortefen.homepage.data.exception.HomePageParserException;

import org.json.JSONObject;

/**
 * A community (tribe) post of the feed: author, title/content, pictures or video, likes and
 * comments; it needs a title or content and a jumpAction.
 */
public class FeedTribeParser extends HomePageFeedItemParser<FeedTribeBean> {
    /**
     * The tab this parser reads for; it may be null, and an empty string is then written into the
     * maps instead.
     */
    private final String tabKey;

    public FeedTribeParser(String tabKey) {
        this.tabKey = tabKey;
    }

    @Override
    public FeedTribeBean parse(JSONObject json) throws HomePageParserException {
        // require throws when jumpAction is absent or empty, which drops the item from the list;
        // the value is kept as action, and parseBase stores it again as jumpAction.
        String action = require(json, "jumpAction");
        String title = json.optString("title");
        String content = json.optString("content");
        // Either text is enough: a post with only content passes, and one with neither throws.
        if (title.isEmpty() && content.isEmpty()) {
            throw new HomePageParserException("缺失标题");
        }
        FeedTribeBean bean = new FeedTribeBean();
        parseBase(json, bean);
        bean.setTitle(title);
        bean.setContent(content);
        bean.setAction(action);
        // userInfo is optional; without it the user info is left unset, and any missing key inside
        // reads as an empty string.
        JSONObject user = json.optJSONObject("userInfo");
        if (user != null) {
            bean.setUserInfo(new FeedTribeBean.UserInfo(user.optString("nickName"), user.optString("avatar"),
                    user.optString("vImage"), user.optString("userDesc"), user.optString("tribeAction"),
                    user.optString("tribeName"), user.optString("userAction")));
        }
        bean.setTopic(json.optString("topic"));
        bean.setTopicAction(json.optString("topicAction"));
        // Without picRatio the ratio stays unset; a ratio object lacking a key gives 0 for that
        // width or height.
        JSONObject ratio = json.optJSONObject("picRatio");
        if (ratio != null) {
            bean.setPicRatio(new FeedTribeBean.PicRatio(ratio.optInt("width"), ratio.optInt("height")));
        }
        bean.setVideoTime(json.optInt("videoTime"));
        bean.setVideo(json.optBoolean("isVideo"));
        bean.setShowSource(json.optBoolean("isShowSource"));
        // parseStrings gives null when pics is absent, and an empty list when every entry is
        // empty.
        bean.setPics(parseStrings(json.optJSONArray("pics")));
        bean.setLikeNum(json.optString("likeNum"));
        bean.setCommentNum(json.optString("commentNum"));
        bean.setLikeJumpAction(json.optString("likeJumpAction"));
        bean.setLogParam(json.optString("logParam"));
        bean.setTimestamp(json.optLong("timestamp"));
        bean.setAbrecomparam(json.optString("abrecomparam"));
        bean.getParamMap().put("tabname", tabKey == null ? "" : tabKey);
        // This reads abrecomparam back from the bean, so it has to come after setAbrecomparam.
        bean.getParamMap().put("recommend_id", bean.getAbrecomparam());
        // The close button map gets only the tab name, not recommend_id.
        bean.getCloseBtnParamMap().put("tabname", tabKey == null ? "" : tabKey);
        return bean;
    }
}
