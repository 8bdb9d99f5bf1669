/*
 * Copies the bottom bar phone bubble fields into a DBottomPhoneBubbleParamsBean and attaches it;
 * null input returns null.
 */
package com.dortefen.car.detailjsonparser;

import com.alibaba.fastjson.JSONObject;
import com.dortefen.car.model.DBottomPhoneBubbleParamsBean;
import com.dortefen.tradeline.detail.controller.DCtrl;

/**
 * Phone bubble of the bottom bar: {type, delayTime, text}.
 */
public class DBottomPhoneBubbleParamsJsonParser extends DBaseCtrlJsonParser {

    public DBottomPhoneBubbleParamsJsonParser(DCtrl ctrl) {
        super(ctrl);
    }

    @Override
    public DCtrl parser(JSONObject json) {
        if (json == null) {
            return null;
        }
        DBottomPhoneBubbleParamsBean bean = new DBottomPhoneBubbleParamsBean();
        bean.type = json.getString("type");
        // delayTime is kept as text; a numeric JSON value comes back as its digits, so 3000
        // becomes "3000".
        bean.delayTime = json.getString("delayTime");
        bean.text = json.getString("text");
        return attachBean(bean);
    }
}
