/*
 * Reads the merchant description area into a DMerchantDescNewAreaBean, taking name, icon, desc and
 * the two icon strings as text and mapping the nested location and tag list onto typed beans, then
 * returns attachBean's result.
 */
package com.dortefen.car.detailjsonparser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dortefen.car.model.CarCommonTagBean;
import com.dortefen.car.model.DMerchantDescAreaBean;
import com.dortefen.car.model.DMerchantDescNewAreaBean;
import com.dortefen.tradeline.detail.controller.DCtrl;

/**
 * "merchant_desc_new_area": {name, icon, desc, location, qicon, vicon, merchantTags}.
 */
public class DMerchantDescNewJsonParser extends DBaseCtrlJsonParser {

    public DMerchantDescNewJsonParser(DCtrl ctrl) {
        super(ctrl);
    }

    @Override
    public DCtrl parser(JSONObject json) {
        if (json == null) {
            return null;
        }
        DMerchantDescNewAreaBean bean = new DMerchantDescNewAreaBean();
        bean.name = json.getString("name");
        bean.icon = json.getString("icon");
        bean.desc = json.getString("desc");
        JSONObject location = json.getJSONObject("location");
        // location is mapped onto the Location type of DMerchantDescAreaBean; when the key is
        // absent the field is set to null explicitly.
        bean.location = location == null ? null : location.toJavaObject(DMerchantDescAreaBean.Location.class);
        bean.qicon = json.getString("qicon");
        bean.vicon = json.getString("vicon");
        JSONArray tags = json.getJSONArray("merchantTags");
        // merchantTags becomes a list of CarCommonTagBean, or null when the key is missing, so
        // readers must tell null apart from an empty list.
        bean.merchantTags = tags == null ? null : tags.toJavaList(CarCommonTagBean.class);
        return attachBean(bean);
    }
}
