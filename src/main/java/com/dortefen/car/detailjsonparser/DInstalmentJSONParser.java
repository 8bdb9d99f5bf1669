/*
 * Reads the instalment row's title and converts its action with parseTransfer into a
 * DInstalmentBean, returning attachBean's result, or null for a null object.
 */
package com.dortefen.car.detailjsonparser;

import com.alibaba.fastjson.JSONObject;
import com.dortefen.car.model.DInstalmentBean;
import com.dortefen.tradeline.detail.controller.DCtrl;

/**
 * Instalment row: {title, action}.
 */
public class DInstalmentJSONParser extends DBaseCtrlJsonParser {

    public DInstalmentJSONParser(DCtrl ctrl) {
        super(ctrl);
    }

    @Override
    public DCtrl parser(JSONObject json) {
        if (json == null) {
            return null;
        }
        DInstalmentBean bean = new DInstalmentBean();
        bean.title = json.getString("title");
        bean.transferBean = parseTransfer(json, "action");
        return attachBean(bean);
    }
}
