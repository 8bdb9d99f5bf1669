/*
 * Copies the description area's title and content strings into a DDescInfoBean and returns
 * attachBean's result; a null object returns null, and absent keys leave the fields null.
 */
package com.dortefen.car.detailjsonparser;

import com.alibaba.fastjson.JSONObject;
import com.dortefen.tradeline.detail.bean.DDescInfoBean;
import com.dortefen.tradeline.detail.controller.DCtrl;

/**
 * "desc_area": {title, content}.
 */
public class DDescInfoJsonParser extends DBaseCtrlJsonParser {

    public DDescInfoJsonParser(DCtrl ctrl) {
        super(ctrl);
    }

    @Override
    public DCtrl parser(JSONObject json) {
        if (json == null) {
            return null;
        }
        DDescInfoBean bean = new DDescInfoBean();
        bean.title = json.getString("title");
        bean.content = json.getString("content");
        return attachBean(bean);
    }
}
