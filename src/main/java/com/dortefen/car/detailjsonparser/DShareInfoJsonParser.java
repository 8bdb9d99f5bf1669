/*
 * Copies the share block's text fields into a DSharedInfoBean and returns attachBean's result, or
 * null for a null object.
 */
package com.dortefen.car.detailjsonparser;

import com.alibaba.fastjson.JSONObject;
import com.dortefen.tradeline.detail.bean.DSharedInfoBean;
import com.dortefen.tradeline.detail.controller.DCtrl;

/**
 * "share": {title, listname, price, priceUnit, boardtime, mileage, url, picUrl, content}.
 */
public class DShareInfoJsonParser extends DBaseCtrlJsonParser {

    public DShareInfoJsonParser(DCtrl ctrl) {
        super(ctrl);
    }

    @Override
    public DCtrl parser(JSONObject json) {
        if (json == null) {
            return null;
        }
        DSharedInfoBean bean = new DSharedInfoBean();
        bean.title = json.getString("title");
        bean.listname = json.getString("listname");
        // price, priceUnit, boardtime and mileage are kept as strings exactly as sent; no
        // formatting or number parsing happens here.
        bean.price = json.getString("price");
        bean.priceUnit = json.getString("priceUnit");
        bean.boardtime = json.getString("boardtime");
        bean.mileage = json.getString("mileage");
        bean.url = json.getString("url");
        bean.picUrl = json.getString("picUrl");
        bean.content = json.getString("content");
        return attachBean(bean);
    }
}
