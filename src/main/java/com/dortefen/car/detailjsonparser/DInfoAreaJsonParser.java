/*
 * Reads the car info area into a DInfoAreaBean holding a title, an optional jump built from
 * infoJump, and two lists of title/content pairs filled by the shared readItems helper. readItems
 * appends into the lists the bean already holds rather than assigning new ones, so both lists are
 * filled the same way.
 */
package com.dortefen.car.detailjsonparser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dortefen.car.model.DInfoAreaBean;
import com.dortefen.tradeline.detail.controller.DCtrl;

import java.util.ArrayList;

/**
 * "carinfo_area": {title, infoJump {title, action}, mainItems [{title, content}],
 * extendItems [{title, content}]}.
 */
public class DInfoAreaJsonParser extends DBaseCtrlJsonParser {

    public DInfoAreaJsonParser(DCtrl ctrl) {
        super(ctrl);
    }

    @Override
    public DCtrl parser(JSONObject json) {
        if (json == null) {
            return null;
        }
        DInfoAreaBean bean = new DInfoAreaBean();
        bean.title = json.getString("title");
        JSONObject jump = json.getJSONObject("infoJump");
        // infoJumpBean is created only when infoJump is present; without that key this parse
        // leaves the field untouched.
        if (jump != null) {
            bean.infoJumpBean = new DInfoAreaBean.InfoJumpBean();
            bean.infoJumpBean.title = jump.getString("title");
            // The jump's action is converted by parseTransfer instead of being kept as text.
            bean.infoJumpBean.transferBean = parseTransfer(jump, "action");
        }
        readItems(json.getJSONArray("mainItems"), bean.mainItems);
        readItems(json.getJSONArray("extendItems"), bean.extendItems);
        return attachBean(bean);
    }

    /**
     * Appends one InfoAreaItem per element, keeping array order. A null array leaves the list
     * untouched, so a missing extendItems key adds nothing.
     */
    private static void readItems(JSONArray array, ArrayList<DInfoAreaBean.InfoAreaItem> items) {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.size(); i++) {
            JSONObject json = array.getJSONObject(i);
            DInfoAreaBean.InfoAreaItem item = new DInfoAreaBean.InfoAreaItem();
            item.title = json.getString("title");
            item.content = json.getString("content");
            items.add(item);
        }
    }
}
