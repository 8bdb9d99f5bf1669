/*
 * Builds a DTitleBean from the used-car title area: plain strings first, then the tag list and up
 * to three optional sub-objects, and returns what attachBean makes of it. A null object gives
 * null. Each sub-object (newCar, priceInfo, valueReport) is created only when its key is present,
 * so a missing block stays null rather than becoming empty.
 */
package com.dortefen.car.detailjsonparser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dortefen.car.model.CarCommonTagBean;
import com.dortefen.car.model.DTitleBean;
import com.dortefen.tradeline.detail.controller.DCtrl;

/**
 * "usedcar_title_area": {title, infoDesc, publishTime, car_tags, newCar {title, action},
 * priceInfo {price, desc, unit}, valueReport {title, action, refenPrice}}.
 */
public class DTitleJsonParser extends DBaseCtrlJsonParser {

    public DTitleJsonParser(DCtrl ctrl) {
        super(ctrl);
    }

    @Override
    public DCtrl parser(JSONObject json) {
        if (json == null) {
            return null;
        }
        DTitleBean bean = new DTitleBean();
        bean.title = json.getString("title");
        bean.infoDesc = json.getString("infoDesc");
        bean.publishTime = json.getString("publishTime");
        JSONArray tags = json.getJSONArray("car_tags");
        // fastjson binds each tag element onto CarCommonTagBean by field name; a missing
        // "car_tags" key leaves the list null, not empty.
        bean.car_tags = tags == null ? null : tags.toJavaList(CarCommonTagBean.class);
        JSONObject newCar = json.getJSONObject("newCar");
        if (newCar != null) {
            bean.newCar = new DTitleBean.NewCar();
            bean.newCar.title = newCar.getString("title");
            // Only title and the parsed jump are kept for newCar; its raw action string is not
            // stored.
            bean.newCar.transferBean = parseTransfer(newCar, "action");
        }
        JSONObject price = json.getJSONObject("priceInfo");
        if (price != null) {
            // priceInfo is bound whole by field name (price, desc, unit) instead of key by key.
            bean.priceInfo = price.toJavaObject(DTitleBean.PriceInfo.class);
        }
        JSONObject report = json.getJSONObject("valueReport");
        if (report != null) {
            bean.valueReport = new DTitleBean.ValueReport();
            bean.valueReport.title = report.getString("title");
            bean.valueReport.refenPrice = report.getString("refenPrice");
            // valueReport keeps refenPrice as the string it came as, with no number parsing.
            bean.valueReport.transferBean = parseTransfer(report, "action");
        }
        return attachBean(bean);
    }
}
