/*
 * Copies the call feedback area's title and url strings into a DTelFeedInfoBean and returns
 * attachBean's result; a null object returns null, and missing keys leave the fields null.
 */
package com.dortefen.car.detailjsonparser;

import com.alibaba.fastjson.JSONObject;
import com.dortefen.tradeline.detail.bean.DTelFeedInfoBean;
import com.dortefen.tradeline.detail.controller.DCtrl;

/**
 * "callfeedback_area": {title, url}.
 */
public class DTelFeedInfoJsonParser extends DBaseCtrlJsonParser {

    public DTelFeedInfoJsonParser(DCtrl ctrl) {
        super(ctrl);
    }

    @Override
    public DCtrl parser(JSONObject json) {
        if (json == null) {
            return null;
        }
        DTelFeedInfoBean bean = new DTelFeedInfoBean();
        bean.title = json.getString("title");
        bean.url = json.getString("url");
        return attachBean(bean);
    }
}
