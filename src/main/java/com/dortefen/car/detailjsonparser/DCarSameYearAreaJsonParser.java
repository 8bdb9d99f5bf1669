/*
 * Reads the same-year row into a DCarSameYearBean and attaches it; null input returns null.
 */
package com.dortefen.car.detailjsonparser;

import com.alibaba.fastjson.JSONObject;
import com.dortefen.car.model.DCarSameYearBean;
import com.dortefen.tradeline.detail.controller.DCtrl;

/**
 * Same-year cars row: {title, subTitle, subTitleColor, action}; the action stays the jump text.
 */
public class DCarSameYearAreaJsonParser extends DBaseCtrlJsonParser {

    public DCarSameYearAreaJsonParser(DCtrl ctrl) {
        super(ctrl);
    }

    @Override
    public DCtrl parser(JSONObject json) {
        if (json == null) {
            return null;
        }
        DCarSameYearBean bean = new DCarSameYearBean();
        bean.title = json.getString("title");
        bean.subTitle = json.getString("subTitle");
        bean.subTitleColor = json.getString("subTitleColor");
        // The action is stored as text; an object value is kept as its JSON text, not parsed.
        bean.action = json.getString("action");
        return attachBean(bean);
    }
}
