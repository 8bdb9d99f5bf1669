/*
 * Builds the recommendation block from its JSON: title, show log and block action, then one list
 * row and one jump per car, added in the same loop so both lists stay the same length and
 * index-aligned; the bean is returned through attachBean.
 */
package com.dortefen.car.parser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dortefen.car.detailjsonparser.DBaseCtrlJsonParser;
import com.dortefen.car.model.DRecomABean;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.model.ListDataBean;

import java.util.HashMap;
import java.util.Map;

/**
 * "recom_area": {title, showLog, action, items [car fields..., action]}. Each car becomes a list
 * row holding its plain fields as text; its action becomes the jump at the same position.
 */
public class DRecomAJsonParser extends DBaseCtrlJsonParser {

    public DRecomAJsonParser(DCtrl ctrl) {
        super(ctrl);
    }

    @Override
    public DCtrl parser(JSONObject json) {
        if (json == null) {
            // A null object gives null, not an empty block.
            return null;
        }
        DRecomABean bean = new DRecomABean();
        bean.title = json.getString("title");
        bean.showLog = json.getString("showLog");
        bean.transferBean = parseTransfer(json, "action");
        // A missing items key gives null and leaves both lists empty.
        JSONArray items = json.getJSONArray("items");
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                JSONObject itemJson = items.getJSONObject(i);
                HashMap<String, String> row = new HashMap<>();
                for (Map.Entry<String, Object> entry : itemJson.entrySet()) {
                    // The action key and null values are left out of the row, so a car
                    // {"title":"A","price":3,"action":{..}} becomes title → "A", price → "3".
                    if (!"action".equals(entry.getKey()) && entry.getValue() != null) {
                        row.put(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
                ListDataBean.ListDataItem item = new ListDataBean.ListDataItem();
                item.commonListData = row;
                bean.items.add(item);
                bean.itemTransferBeans.add(parseTransfer(itemJson, "action"));
            }
        }
        return attachBean(bean);
    }
}
