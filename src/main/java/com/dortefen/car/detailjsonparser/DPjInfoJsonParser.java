/*
 * Reads the comment area's title and count strings and converts its action with parseTransfer into
 * a DPjInfoBean, returning attachBean's result.
 */
package com.dortefen.car.detailjsonparser;

import com.alibaba.fastjson.JSONObject;
import com.dortefen.tradeline.detail.bean.DPjInfoBean;
import com.dortefen.tradeline.detail.controller.DCtrl;

/**
 * "comment_area": {title, count, action}.
 */
public class DPjInfoJsonParser extends DBaseCtrlJsonParser {

    public DPjInfoJsonParser(DCtrl ctrl) {
        super(ctrl);
    }

    @Override
    public DCtrl parser(JSONObject json) {
        if (json == null) {
            return null;
        }
        DPjInfoBean bean = new DPjInfoBean();
        bean.title = json.getString("title");
        // count stays a string as sent; no number parsing happens here.
        bean.count = json.getString("count");
        bean.transferBean = parseTransfer(json, "action");
        return attachBean(bean);
    }
}
