/*
 * Turns the title bar's more-menu array into a DMoreInfoBean whose items list holds one Item per
 * element, in array order.
 */
package com.dortefen.car.detailjsonparser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dortefen.car.model.DMoreInfoBean;
import com.dortefen.tradeline.detail.controller.DCtrl;

import java.util.ArrayList;

/**
 * The title bar's "more" menu, an array of {title, icon, action}.
 */
public class DMoreInfoJsonParser extends DBaseCtrlJsonParser {

    public DMoreInfoJsonParser(DCtrl ctrl) {
        super(ctrl);
    }

    /**
     * Only the array form is overridden here. A null array returns null, while an empty array
     * returns a bean with an empty items list.
     */
    @Override
    public DCtrl parser(JSONArray array) {
        if (array == null) {
            return null;
        }
        DMoreInfoBean bean = new DMoreInfoBean();
        bean.items = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            JSONObject json = array.getJSONObject(i);
            DMoreInfoBean.Item item = new DMoreInfoBean.Item();
            item.title = json.getString("title");
            item.icon = json.getString("icon");
            // action is kept as the raw string and is not passed through parseTransfer.
            item.action = json.getString("action");
            bean.items.add(item);
        }
        return attachBean(bean);
    }
}
