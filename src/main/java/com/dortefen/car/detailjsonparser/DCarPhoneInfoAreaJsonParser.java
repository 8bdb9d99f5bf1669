/*
 * Copies the seller phone area into a DCarPhoneInfoBean and attaches it to the controller; null
 * input returns null.
 */
package com.dortefen.car.detailjsonparser;

import com.alibaba.fastjson.JSONObject;
import com.dortefen.car.model.CarCommonTagBean;
import com.dortefen.car.model.DCarPhoneInfoBean;
import com.dortefen.tradeline.detail.controller.DCtrl;

/**
 * Seller phone area: {title, showName, phonenum, picUrl, tag, action, directShowABTest}; the
 * action is kept as its JSON text for the call flow.
 */
public class DCarPhoneInfoAreaJsonParser extends DBaseCtrlJsonParser {

    public DCarPhoneInfoAreaJsonParser(DCtrl ctrl) {
        super(ctrl);
    }

    @Override
    public DCtrl parser(JSONObject json) {
        if (json == null) {
            return null;
        }
        DCarPhoneInfoBean bean = new DCarPhoneInfoBean();
        bean.title = json.getString("title");
        // A missing "showName" reads as false.
        bean.showName = json.getBooleanValue("showName");
        bean.phonenum = json.getString("phonenum");
        bean.picUrl = json.getString("picUrl");
        JSONObject tag = json.getJSONObject("tag");
        if (tag != null) {
            bean.tag = tag.toJavaObject(CarCommonTagBean.class);
        }
        // Stored with getString, so an object action arrives as its JSON text rather than as a
        // parsed jump.
        bean.actionBean = json.getString("action");
        bean.directShowABTest = json.getString("directShowABTest");
        return attachBean(bean);
    }
}
