package com.dortefen.car.detailjsonparser;

import com.alibaba.fastjson.JSONObject;
import com.dortefen.tradeline.detail.bean.DDescInfoBean;
import com.dortefen.tradeline.detail.controller.DCtrl;

/**
 * "esc_desc_area": the seller's description, {title, content}.
 */
public class DEscDescInfoJsonParser extends DBaseCtrlJsonParser {

    public DEscDescInfoJsonParser(DCtrl ctrl) {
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
