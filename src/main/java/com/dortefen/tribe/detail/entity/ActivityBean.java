package com.dortefen.tribe.detail.entity;

import org.json.JSONObject;

/**
 * The activity row of a post ("activity" block): its text and the page it opens.
 */
public class ActivityBean extends AbsDetailItemParser implements IDetailItemBean {
    public String text;
    /** Protocol opened by a tap on the row. */
    public String action;
    public String bl_buser_type;

    public ActivityBean() {
    }

    public ActivityBean(JSONObject jsonObject) {
        text = jsonObject.optString("text");
        action = jsonObject.optString("action");
        bl_buser_type = jsonObject.optString("bl_buser_type");
    }

    @Override
    public int getViewType() {
        return 7; // TribeDetailAdapter.VIEW_TYPE_ACTIVITY
    }
}
