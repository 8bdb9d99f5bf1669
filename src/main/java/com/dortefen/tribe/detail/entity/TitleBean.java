package com.dortefen.tribe.detail.entity;

import org.json.JSONObject;

/**
 * The title row of a post ("title" block).
 */
public class TitleBean extends AbsDetailItemParser implements IDetailItemBean {
    public String text;

    public TitleBean() {
    }

    public TitleBean(JSONObject jsonObject) {
        text = jsonObject.optString("text");
    }

    @Override
    public int getViewType() {
        return 1; // TribeDetailAdapter.VIEW_TYPE_TITLE
    }
}
