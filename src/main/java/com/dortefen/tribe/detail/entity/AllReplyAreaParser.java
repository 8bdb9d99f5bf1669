package com.dortefen.tribe.detail.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * All replies of a post (one page) ("reply_list" block): its "list" of replies, each one row.
 */
public class AllReplyAreaParser extends AbsDetailItemParser {
    private final ArrayList<ReplyItemBean> mReplies = new ArrayList<>();

    public AllReplyAreaParser(JSONObject jsonObject) {
        JSONArray list = jsonObject.optJSONArray("list");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject reply = list.optJSONObject(i);
                if (reply != null) {
                    mReplies.add(new ReplyItemBean(reply, false));
                }
            }
        }
    }

    @Override
    public ArrayList<ReplyItemBean> getMultiItemBeans() {
        return mReplies;
    }
}
