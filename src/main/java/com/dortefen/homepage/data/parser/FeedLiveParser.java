/*
 * Builds a live broadcast feed bean from one item object, with the required title and action read
 * first and the tab and recommend id put into the bean's param map rather than a log params map.
 */
package com.dortefen.homepage.data.parser;

import com.dortefen.homepage.data.bean.FeedLiveBean;
import com.dortefen.homepage.data.exception.HomePageParserException;

import org.json.JSONObject;

/**
 * A live broadcast of the feed: room, state, title, viewers, cover pictures and host; it needs a
 * title and an action.
 */
public class FeedLiveParser extends HomePageFeedItemParser<FeedLiveBean> {
    private final String tabKey;

    public FeedLiveParser(String tabKey) {
        this.tabKey = tabKey;
    }

    @Override
    public FeedLiveBean parse(JSONObject json) throws HomePageParserException {
        String title = require(json, "title");
        String action = require(json, "action");
        FeedLiveBean bean = new FeedLiveBean();
        parseBase(json, bean);
        bean.setTitle(title);
        bean.setAction(action);
        bean.setLiveId(json.optString("liveId"));
        bean.setLiveState(json.optString("liveState"));
        bean.setLiveCount(json.optString("liveCount"));
        bean.setLogParam(json.optString("logParam"));
        bean.setPics(parseStrings(json.optJSONArray("pics")));
        JSONObject user = json.optJSONObject("userInfo");
        // The host is set only when userInfo is an object; otherwise the bean keeps whatever
        // userInfo it starts with.
        if (user != null) {
            bean.setUserInfo(new FeedLiveBean.UserInfo(user.optString("nickName"), user.optString("avatar"),
                    user.optString("vImage"), user.optString("userDesc"), user.optString("userAction")));
        }
        bean.setShowSource(json.optBoolean("isShowSource"));
        // A missing timestamp reads as 0.
        bean.setTimestamp(json.optLong("timestamp"));
        bean.setAbrecomparam(json.optString("abrecomparam"));
        // A null tabKey is stored as an empty string; recommend_id copies abrecomparam, so its
        // setter above must come first.
        bean.getParamMap().put("tabname", tabKey == null ? "" : tabKey);
        bean.getParamMap().put("recommend_id", bean.getAbrecomparam());
        return bean;
    }
}
