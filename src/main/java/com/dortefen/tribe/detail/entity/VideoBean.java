package com.dortefen.tribe.detail.entity;

import org.json.JSONObject;

/**
 * The video of a post ("video" block): where it plays from, its cover and its size (for the
 * height of the video area).
 */
public class VideoBean extends AbsDetailItemParser implements IDetailItemBean {
    public String url;
    public String cover;
    public int width;
    public int height;
    /** Length in seconds. */
    public long duration;

    public VideoBean() {
    }

    public VideoBean(JSONObject jsonObject) {
        url = jsonObject.optString("url");
        cover = jsonObject.optString("cover");
        width = jsonObject.optInt("width");
        height = jsonObject.optInt("height");
        duration = jsonObject.optLong("duration");
    }

    @Override
    public int getViewType() {
        return 5; // TribeDetailAdapter.VIEW_TYPE_VIDEO
    }
}
