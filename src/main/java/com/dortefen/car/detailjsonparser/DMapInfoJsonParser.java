/*
 * Copies the map area's title, address and coordinates into a DMapInfoBean, turns its action into
 * a transfer bean via parseTransfer, and returns attachBean's result.
 */
package com.dortefen.car.detailjsonparser;

import com.alibaba.fastjson.JSONObject;
import com.dortefen.tradeline.detail.bean.DMapInfoBean;
import com.dortefen.tradeline.detail.controller.DCtrl;

/**
 * "mapAddress_area": {title, address, lat, lon, action}.
 */
public class DMapInfoJsonParser extends DBaseCtrlJsonParser {

    public DMapInfoJsonParser(DCtrl ctrl) {
        super(ctrl);
    }

    @Override
    public DCtrl parser(JSONObject json) {
        if (json == null) {
            return null;
        }
        DMapInfoBean bean = new DMapInfoBean();
        bean.title = json.getString("title");
        bean.address = json.getString("address");
        // lat and lon are kept as the strings the server sends; no numeric parsing happens here.
        bean.lat = json.getString("lat");
        bean.lon = json.getString("lon");
        bean.transferBean = parseTransfer(json, "action");
        return attachBean(bean);
    }
}
