/*
 * Turns the title bar's JSON array into a DTitleBarInfoBean holding one Item per element, in array
 * order, and returns whatever attachBean makes of that bean. A null array gives null instead of a
 * bean. Each item keeps its "action" twice: as the raw string and as the object parseTransfer
 * builds from the same key. The share info is bound by fastjson straight onto CarDSharedInfoBean.
 */
package com.dortefen.car.detailjsonparser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dortefen.car.model.CarDSharedInfoBean;
import com.dortefen.car.model.DTitleBarInfoBean;
import com.dortefen.tradeline.detail.controller.DCtrl;

import java.util.ArrayList;

/**
 * "titleinfo": the buttons of the detail title bar, [{type, icon, whiteicon, title, action,
 * showlog, clicklog, sharePreTitle, shareInfo}]; the action is kept as text and as a jump.
 */
public class DTitleBarInfoJsonParser extends DBaseCtrlJsonParser {

    public DTitleBarInfoJsonParser(DCtrl ctrl) {
        super(ctrl);
    }

    @Override
    public DCtrl parser(JSONArray array) {
        if (array == null) {
            return null;
        }
        DTitleBarInfoBean bean = new DTitleBarInfoBean();
        bean.items = new ArrayList<>();
        // An empty array still yields a bean, with an empty item list rather than a null one.
        for (int i = 0; i < array.size(); i++) {
            JSONObject json = array.getJSONObject(i);
            DTitleBarInfoBean.Item item = new DTitleBarInfoBean.Item();
            item.type = json.getString("type");
            item.icon = json.getString("icon");
            item.whiteicon = json.getString("whiteicon");
            item.title = json.getString("title");
            item.action = json.getString("action");
            item.showlog = json.getString("showlog");
            item.clicklog = json.getString("clicklog");
            item.transferBean = parseTransfer(json, "action");
            item.sharePreTitle = json.getString("sharePreTitle");
            JSONObject share = json.getJSONObject("shareInfo");
            // toJavaObject maps shareInfo keys onto CarDSharedInfoBean fields by name; an absent
            // "shareInfo" leaves the item's share bean null.
            item.shareInfoBean = share == null ? null : share.toJavaObject(CarDSharedInfoBean.class);
            bean.items.add(item);
        }
        return attachBean(bean);
    }
}
