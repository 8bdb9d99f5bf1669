/*
 * Turns the JSON answer of a posted reply into a CommentBean whose replyItemList holds one non-hot
 * ReplyItemBean for each reply object in data.list.
 */
package com.dortefen.tribe.detail.parser;

import com.dortefen.tribe.base.entity.AbstractParser;
import com.dortefen.tribe.detail.entity.CommentBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the answer of a new reply: {"status", "message", "data": {"list": [reply…]}}; the replies join the list of all replies.
 */
public class CommentParser extends AbstractParser<CommentBean> {

    @Override
    public CommentBean parse(String content) throws JSONException {
        // Malformed JSON throws JSONException to the caller. Every later read uses opt methods and
        // does not throw.
        JSONObject result = new JSONObject(content);
        CommentBean bean = new CommentBean();
        bean.status = result.optInt("status");
        bean.message = result.optString("message");
        // The list is created before data is read, so it is empty, not null, when data or its list
        // is missing.
        bean.replyItemList = new java.util.ArrayList<>();
        JSONObject data = result.optJSONObject("data");
        JSONArray list = data == null ? null : data.optJSONArray("list");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject reply = list.optJSONObject(i);
                if (reply != null) {
                    // false marks the reply as not hot, so it gets the all-replies row type, 14,
                    // and not the hot one.
                    bean.replyItemList.add(new com.dortefen.tribe.detail.entity.ReplyItemBean(reply, false));
                }
            }
        }
        return bean;
    }
}
