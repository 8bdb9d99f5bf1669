package com.dortefen.tribe.detail.entity;

import org.json.JSONObject;

/**
 * A related link under a post ("related" block): its text, picture and the page it opens.
 */
public class RelatedBean extends AbsDetailItemParser implements IDetailItemBean {
    public String title;
    public String pic;
    public String action;

    public RelatedBean() {
    }

    public RelatedBean(JSONObject jsonObject) {
        title = jsonObject.optString("title");
        pic = jsonObject.optString("pic");
        action = jsonObject.optString("action");
    }

    @Override
    public int getViewType() {
        return 6; // TribeDetailAdapter.VIEW_TYPE_RELATED
    }
}
