/*
 * Turns a sub-reply answer into a ReplyUserItemBean. Its sub-replies go through
 * ReplyItemBean.parseSubReplies, so they are read exactly like the sub_list inside a reply, each
 * taken from its "reply" object.
 */
package com.dortefen.tribe.detail.parser;

import com.dortefen.tribe.base.entity.AbstractParser;
import com.dortefen.tribe.detail.entity.ReplyUserItemBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the answer of a sub-reply: {"status", "message", "data": {"sub_reply_count", "sub_list": [{"reply": …}]}}.
 */
public class ReplyUserItemParser extends AbstractParser<ReplyUserItemBean> {

    @Override
    public ReplyUserItemBean parse(String content) throws JSONException {
        JSONObject result = new JSONObject(content);
        ReplyUserItemBean bean = new ReplyUserItemBean();
        bean.status = result.optInt("status");
        bean.message = result.optString("message");
        JSONObject data = result.optJSONObject("data");
        // Without data, subReplyCount stays 0 and subReplyList stays null. With data but no
        // sub_list, the list is empty, not null.
        if (data != null) {
            bean.subReplyCount = data.optInt("sub_reply_count");
            bean.subReplyList = com.dortefen.tribe.detail.entity.ReplyItemBean.parseSubReplies(data.optJSONArray("sub_list"));
        }
        return bean;
    }
}
