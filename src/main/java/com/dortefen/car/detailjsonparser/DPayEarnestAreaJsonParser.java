/*
 * Maps the earnest payment area onto a DPayEarnestBean by field name, then sets actionBean from
 * the action parsed by parseTransfer, and returns attachBean's result.
 */
package com.dortefen.car.detailjsonparser;

import com.alibaba.fastjson.JSONObject;
import com.dortefen.car.model.DPayEarnestBean;
import com.dortefen.tradeline.detail.controller.DCtrl;

/**
 * Earnest payment area: {title, titleColor, titleBgColor, subtitle, subTitleColor,
 * subTitleBgColor, payBtnTitle, payBtnTitleColor, payBtnBgColor, action}.
 */
public class DPayEarnestAreaJsonParser extends DBaseCtrlJsonParser {

    public DPayEarnestAreaJsonParser(DCtrl ctrl) {
        super(ctrl);
    }

    @Override
    public DCtrl parser(JSONObject json) {
        if (json == null) {
            return null;
        }
        // fastjson's field mapping fills the title, colour and button fields; action needs
        // parseTransfer, so it is set afterwards.
        DPayEarnestBean bean = json.toJavaObject(DPayEarnestBean.class);
        bean.actionBean = parseTransfer(json, "action");
        return attachBean(bean);
    }
}
