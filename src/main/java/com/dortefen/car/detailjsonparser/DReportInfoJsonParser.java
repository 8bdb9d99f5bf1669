/*
 * Copies the inspection report entry's title, content and action strings into a DReportInfoNewBean
 * and returns attachBean's result, or null for a null object.
 */
package com.dortefen.car.detailjsonparser;

import com.alibaba.fastjson.JSONObject;
import com.dortefen.car.model.DReportInfoNewBean;
import com.dortefen.tradeline.detail.controller.DCtrl;

/**
 * Inspection report entry: {title, content, action}; the action is the report page's jump text.
 */
public class DReportInfoJsonParser extends DBaseCtrlJsonParser {

    public DReportInfoJsonParser(DCtrl ctrl) {
        super(ctrl);
    }

    @Override
    public DCtrl parser(JSONObject json) {
        if (json == null) {
            return null;
        }
        DReportInfoNewBean bean = new DReportInfoNewBean();
        bean.title = json.getString("title");
        bean.content = json.getString("content");
        // action is kept as raw text here rather than passed to parseTransfer.
        bean.action = json.getString("action");
        return attachBean(bean);
    }
}
