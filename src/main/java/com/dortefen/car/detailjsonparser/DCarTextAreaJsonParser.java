/*
 * Reads a text area object into a DCarTextAreaBean and attaches it to the controller. Subclasses
 * pass their area key, which is stored as the bean's type so that one bean class serves several
 * areas.
 */
package com.dortefen.car.detailjsonparser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dortefen.car.model.DCarTextAreaBean;
import com.dortefen.tradeline.detail.controller.DCtrl;

/**
 * Reads a text-only detail area: {title, content, items [{title, content}], actionTitle,
 * action}.
 */
public class DCarTextAreaJsonParser extends DBaseCtrlJsonParser {

    /**
     * The area key fixed at construction, for example "car_safeguard_area" for
     * DCarSafeguardAreaOldJsonParser.
     */
    private final String mType;

    public DCarTextAreaJsonParser(DCtrl ctrl, String type) {
        super(ctrl);
        mType = type;
    }

    @Override
    public DCtrl parser(JSONObject json) {
        if (json == null) {
            return null;
        }
        DCarTextAreaBean bean = new DCarTextAreaBean();
        bean.type = mType;
        bean.title = json.getString("title");
        bean.content = json.getString("content");
        JSONArray items = json.getJSONArray("items");
        // Without an "items" array the bean keeps its initial items list; entries are read in
        // array order.
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                JSONObject itemJson = items.getJSONObject(i);
                DCarTextAreaBean.Item item = new DCarTextAreaBean.Item();
                item.title = itemJson.getString("title");
                item.content = itemJson.getString("content");
                bean.items.add(item);
            }
        }
        bean.actionTitle = json.getString("actionTitle");
        // The action becomes a TransferBean, or null when it is missing, blank or not an object.
        bean.transferBean = parseTransfer(json, "action");
        return attachBean(bean);
    }
}
