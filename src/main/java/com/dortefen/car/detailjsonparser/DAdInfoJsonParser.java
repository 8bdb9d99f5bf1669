/*
 * Reads the "advert_area" object into a DAdInfoBean and attaches it to the controller; null input
 * returns null.
 */
package com.dortefen.car.detailjsonparser;

import com.alibaba.fastjson.JSONObject;
import com.dortefen.tradeline.detail.bean.DAdInfoBean;
import com.dortefen.tradeline.detail.controller.DCtrl;

/**
 * "advert_area": {picUrl, action}.
 */
public class DAdInfoJsonParser extends DBaseCtrlJsonParser {

    public DAdInfoJsonParser(DCtrl ctrl) {
        super(ctrl);
    }

    @Override
    public DCtrl parser(JSONObject json) {
        if (json == null) {
            return null;
        }
        DAdInfoBean bean = new DAdInfoBean();
        bean.picUrl = json.getString("picUrl");
        // A missing, blank or non-object action leaves transferBean null.
        bean.transferBean = parseTransfer(json, "action");
        return attachBean(bean);
    }
}
