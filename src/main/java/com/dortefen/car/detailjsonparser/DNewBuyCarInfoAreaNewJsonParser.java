package com.dortefen.car.detailjsonparser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dortefen.car.model.DNewBuyCarInfoAreaBean;
import com.dortefen.tradeline.detail.controller.DCtrl;

import java.util.ArrayList;

/**
 * Buy-car info area: carinfo [{topinfo, bottominfo, isJRCS, action, clicklog, showlog}] and the
 * payment item of the same shape.
 */
public class DNewBuyCarInfoAreaNewJsonParser extends DBaseCtrlJsonParser {

    public DNewBuyCarInfoAreaNewJsonParser(DCtrl ctrl) {
        super(ctrl);
    }

    @Override
    public DCtrl parser(JSONObject json) {
        if (json == null) {
            return null;
        }
        DNewBuyCarInfoAreaBean bean = new DNewBuyCarInfoAreaBean();
        bean.carinfo = new ArrayList<>();
        JSONArray items = json.getJSONArray("carinfo");
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                bean.carinfo.add(parseItem(items.getJSONObject(i)));
            }
        }
        bean.payment = parseItem(json.getJSONObject("payment"));
        return attachBean(bean);
    }

    private DNewBuyCarInfoAreaBean.DItemBean parseItem(JSONObject json) {
        if (json == null) {
            return null;
        }
        DNewBuyCarInfoAreaBean.DItemBean item = new DNewBuyCarInfoAreaBean.DItemBean();
        item.topinfo = json.getString("topinfo");
        item.bottominfo = json.getString("bottominfo");
        item.isJRCS = json.getString("isJRCS");
        item.actionBean = parseTransfer(json, "action");
        item.clicklog = json.getString("clicklog");
        item.showlog = json.getString("showlog");
        return item;
    }
}
