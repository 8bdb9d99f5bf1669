/*
 * Parses the base info grid from raw JSON text, building one DItemBean per items_base element with
 * title, content and colour strings and an action converted by parseTransfer, then returns
 * attachBean's result.
 */
package com.dortefen.car.detailjsonparser;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dortefen.car.model.DNewBaseInfoAreaBean;
import com.dortefen.tradeline.detail.controller.DCtrl;

import java.util.ArrayList;

/**
 * "new_carbaseinfo_area": the base info grid, items_base [{title, content, color, action}].
 */
public class DNewBaseInfoAreaJsonParser extends DBaseCtrlJsonParser {

    public DNewBaseInfoAreaJsonParser(DCtrl ctrl) {
        super(ctrl);
    }

    /**
     * This parser works on the string form: null or empty text returns null before fastjson parses
     * it into an object.
     */
    @Override
    public DCtrl parser(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        JSONObject object = JSON.parseObject(json);
        DNewBaseInfoAreaBean bean = new DNewBaseInfoAreaBean();
        // items_base is created before reading, so a missing key still leaves the bean with an
        // empty list rather than null.
        bean.items_base = new ArrayList<>();
        JSONArray items = object.getJSONArray("items_base");
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                JSONObject itemJson = items.getJSONObject(i);
                DNewBaseInfoAreaBean.DItemBean item = new DNewBaseInfoAreaBean.DItemBean();
                item.title = itemJson.getString("title");
                item.content = itemJson.getString("content");
                item.color = itemJson.getString("color");
                // Unlike the string fields above, action is stored as the result of parseTransfer.
                item.action = parseTransfer(itemJson, "action");
                bean.items_base.add(item);
            }
        }
        return attachBean(bean);
    }
}
