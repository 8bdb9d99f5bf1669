/*
 * Copies the four title-area strings from the JSON object into a DTitleInfoBean and returns what
 * attachBean makes of it. A null object gives null, and any absent key leaves its field null.
 */
package com.dortefen.car.detailjsonparser;

import com.alibaba.fastjson.JSONObject;
import com.dortefen.tradeline.detail.bean.DTitleInfoBean;
import com.dortefen.tradeline.detail.controller.DCtrl;

/**
 * "title_area": {title, price, priceUnit, publishTime}.
 */
public class DTitleInfoJsonParser extends DBaseCtrlJsonParser {

    public DTitleInfoJsonParser(DCtrl ctrl) {
        super(ctrl);
    }

    @Override
    public DCtrl parser(JSONObject json) {
        if (json == null) {
            return null;
        }
        DTitleInfoBean bean = new DTitleInfoBean();
        bean.title = json.getString("title");
        bean.price = json.getString("price");
        bean.priceUnit = json.getString("priceUnit");
        bean.publishTime = json.getString("publishTime");
        return attachBean(bean);
    }
}
