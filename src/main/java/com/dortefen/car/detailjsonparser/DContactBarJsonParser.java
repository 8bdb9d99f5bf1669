/*
 * Reads the contact bar's name and phone strings into a DContactBarBean and returns what
 * attachBean makes of it; a null object returns null, and missing keys leave the fields null.
 */
package com.dortefen.car.detailjsonparser;

import com.alibaba.fastjson.JSONObject;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.model.DContactBarBean;

/**
 * "linkman_area": {name, phone}.
 */
public class DContactBarJsonParser extends DBaseCtrlJsonParser {

    public DContactBarJsonParser(DCtrl ctrl) {
        super(ctrl);
    }

    @Override
    public DCtrl parser(JSONObject json) {
        if (json == null) {
            return null;
        }
        DContactBarBean bean = new DContactBarBean();
        bean.name = json.getString("name");
        bean.phone = json.getString("phone");
        return attachBean(bean);
    }
}
