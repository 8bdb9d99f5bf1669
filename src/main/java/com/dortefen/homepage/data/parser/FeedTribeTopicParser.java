/*
 * Builds a FeedTribeTopicBean from a topic card. Topics are filtered first, and the card throws
 * when none is usable; parseBase and the optional background follow. Each kept topic carries its
 * own log map with the tab key and its index in the received array.
 */
package com.dortefen.homepage.data.parser;

import com.dortefen.homepage.data.bean.FeedTribeTopicBean;
import com.dortefen.homepage.data.exception.HomePageParserException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A card of community topics (title, post count, action each) over a background picture; it
 * needs at least one topic with a title and an action.
 */
public class FeedTribeTopicParser extends HomePageFeedItemParser<FeedTribeTopicBean> {
    private final String tabKey;

    public FeedTribeTopicParser(String tabKey) {
        this.tabKey = tabKey;
    }

    @Override
    public FeedTribeTopicBean parse(JSONObject json) throws HomePageParserException {
        // A null json is tolerated here and just yields no topics; the throw below then fires, so
        // parseBase is never reached with null.
        JSONArray array = json == null ? null : json.optJSONArray("topics");
        ArrayList<FeedTribeTopicBean.Topic> topics = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject topic = array.optJSONObject(i);
            if (topic == null || topic.optString("title").isEmpty() || topic.optString("action").isEmpty()) {
                continue;
            }
            HashMap<String, Object> logMap = new HashMap<>();
            logMap.put("tabname", tabKey == null ? "" : tabKey);
            // position is the index in the received array, not among the kept topics: with topics
            // [untitled, A], A gets position 1.
            logMap.put("position", i);
            topics.add(new FeedTribeTopicBean.Topic(topic.optString("title"), topic.optString("count"),
                    topic.optString("countStr"), topic.optString("action"), topic.optString("tag"),
                    topic.optString("rightTag"), logMap));
        }
        // No usable topic makes the whole card unshowable, so the item is dropped from the list.
        if (topics.isEmpty()) {
            throw new HomePageParserException("话题为空");
        }
        FeedTribeTopicBean bean = new FeedTribeTopicBean();
        parseBase(json, bean);
        bean.setTopics(topics);
        // The background is optional; a missing height or width reads as 0.
        JSONObject background = json.optJSONObject("background");
        if (background != null) {
            FeedTribeTopicBean.TopicBackBean back = new FeedTribeTopicBean.TopicBackBean(background.optString("action"),
                    background.optInt("height"), background.optInt("width"));
            back.setImg(background.optString("img"));
            bean.setBackground(back);
        }
        return bean;
    }
}
