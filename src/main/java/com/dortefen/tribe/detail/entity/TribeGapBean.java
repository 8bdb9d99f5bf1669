package com.dortefen.tribe.detail.entity;

import org.json.JSONObject;

/**
 * A gap between two areas of the detail list ("section_gap" block).
 */
public class TribeGapBean extends AbsDetailItemParser implements IDetailItemBean {
    /** Height of the gap in dp. */
    public int height;

    public TribeGapBean() {
    }

    public TribeGapBean(JSONObject jsonObject) {
        height = jsonObject.optInt("height");
    }

    @Override
    public int getViewType() {
        return 10; // TribeDetailAdapter.VIEW_TYPE_GAP_ITEM
    }
}
