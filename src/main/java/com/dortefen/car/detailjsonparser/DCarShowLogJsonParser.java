package com.dortefen.car.detailjsonparser;

import com.alibaba.fastjson.JSONObject;
import com.dortefen.car.model.DCarShowLogBean;
import com.dortefen.tradeline.detail.controller.DCtrl;

import java.util.HashMap;

/**
 * Reads the "carshowlog" object: each of its keys is kept with its value for the action logs.
 */
public class DCarShowLogJsonParser extends DBaseCtrlJsonParser {

    public DCarShowLogJsonParser(DCtrl ctrl) {
        super(ctrl);
    }

    @Override
    public DCtrl parser(JSONObject oriJson) {
        if (oriJson == null) {
            return null;
        }
        DCarShowLogBean bean = new DCarShowLogBean();
        bean.map = new HashMap<>();
        for (String key : oriJson.keySet()) {
            Object value = oriJson.get(key);
            bean.map.put(key, value == null ? null : String.valueOf(value));
        }
        return super.attachBean(bean);
    }
}
