/*
 * Builds a DCarCardHeadBean from the head card object and attaches it to the controller. Plain
 * fields are read directly. Each optional nested block is mapped with toJavaObject only when
 * present, so an absent key leaves that field unset. The picture area is delegated to
 * DCarImageAreaJsonParser.parseImageArea, and the phone and ad jumps go through parseTransfer.
 */
package com.dortefen.car.detailjsonparser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dortefen.car.model.CarCommonTagBean;
import com.dortefen.car.model.DCarCardHeadBean;
import com.dortefen.tradeline.detail.controller.DCtrl;

import java.util.ArrayList;

/**
 * Head card of the car detail: {isSaled, icon, pub_time, title, text, titleInfo, costPerformance,
 * phoneInfo, cardADArea, tags, car_image_area, gujia_info, commentTag, priceInfos}; the jumps of
 * the phone and ad blocks come from their "action".
 */
public class DCarCardHeadAreaJsonParser extends DBaseCtrlJsonParser {

    public DCarCardHeadAreaJsonParser(DCtrl ctrl) {
        super(ctrl);
    }

    @Override
    public DCtrl parser(JSONObject json) {
        if (json == null) {
            return null;
        }
        DCarCardHeadBean bean = new DCarCardHeadBean();
        // A missing or null "isSaled" reads as false.
        bean.isSaled = json.getBooleanValue("isSaled");
        bean.icon = json.getString("icon");
        bean.pub_time = json.getString("pub_time");
        bean.title = json.getString("title");
        bean.text = json.getString("text");
        JSONObject titleInfo = json.getJSONObject("titleInfo");
        if (titleInfo != null) {
            // toJavaObject maps the block's keys onto the nested bean by field name.
            bean.titleInfo = titleInfo.toJavaObject(DCarCardHeadBean.TitleInfoBean.class);
        }
        JSONObject cost = json.getJSONObject("costPerformance");
        if (cost != null) {
            bean.costPerformance = cost.toJavaObject(DCarCardHeadBean.CostPerformance.class);
        }
        JSONObject phone = json.getJSONObject("phoneInfo");
        if (phone != null) {
            bean.phoneInfo = phone.toJavaObject(DCarCardHeadBean.PhoneInfo.class);
            // The jump is read separately from the block's "action" key and is null when that
            // value is missing, blank or not an object.
            bean.phoneInfo.actionBean = parseTransfer(phone, "action");
        }
        JSONObject ad = json.getJSONObject("cardADArea");
        if (ad != null) {
            bean.cardADArea = ad.toJavaObject(DCarCardHeadBean.CardADAreaBean.class);
            bean.cardADArea.actionBean = parseTransfer(ad, "action");
        }
        JSONArray tags = json.getJSONArray("tags");
        if (tags != null) {
            // Wrapped in a new ArrayList so the field holds an ArrayList whatever list type the
            // conversion returns.
            bean.tags = new ArrayList<>(tags.toJavaList(CarCommonTagBean.class));
        }
        // Uses the static parse so the head card keeps its own image bean without attaching it to
        // any controller; null when "car_image_area" is absent.
        bean.imageCtrlBean = DCarImageAreaJsonParser.parseImageArea(json.getJSONObject("car_image_area"));
        JSONObject gujia = json.getJSONObject("gujia_info");
        if (gujia != null) {
            bean.gujia_info = gujia.toJavaObject(DCarCardHeadBean.GujiaInfo.class);
        }
        JSONObject comment = json.getJSONObject("commentTag");
        if (comment != null) {
            bean.commentTagBean = comment.toJavaObject(DCarCardHeadBean.CommentTagBean.class);
        }
        JSONArray prices = json.getJSONArray("priceInfos");
        if (prices != null) {
            bean.priceInfos = prices.toJavaList(DCarCardHeadBean.PriceInfoBean.class);
        }
        return attachBean(bean);
    }
}
