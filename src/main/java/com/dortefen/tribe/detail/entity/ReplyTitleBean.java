package com.dortefen.tribe.detail.entity;

import org.json.JSONObject;

/**
 * The title row of a reply area ("reply_title" block): replyType "1" heads the hot replies, any
 * other the list of all replies; total is the count it shows.
 */
public class ReplyTitleBean extends AbsDetailItemParser implements IDetailItemBean {
    public static final String TYPE_HOT = "1";

    public String replyTitle;
    public String replyType;
    public int total;

    public ReplyTitleBean() {
    }

    public ReplyTitleBean(JSONObject jsonObject) {
        replyTitle = jsonObject.optString("title");
        replyType = jsonObject.optString("type");
        total = jsonObject.optInt("total");
    }

    @Override
    public int getViewType() {
        return TYPE_HOT.equals(replyType)
                ? 11  // TribeDetailAdapter.VIEW_TYPE_REPLY_HOT_TITLE
                : 13; // TribeDetailAdapter.VIEW_TYPE_REPLY_ALL_TITLE
    }
}
