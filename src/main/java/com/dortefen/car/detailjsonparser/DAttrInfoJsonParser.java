/*
 * Reads the base attributes object into a DAttrInfoBean, with its title and its name-value pairs
 * in array order, and attaches it to the controller; null input yields null.
 */
package com.dortefen.car.detailjsonparser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dortefen.tradeline.detail.bean.DAttrInfoBean;
import com.dortefen.tradeline.detail.controller.DCtrl;

/**
 * "baseItem": {title, attrs [{name, value}]}.
 */
public class DAttrInfoJsonParser extends DBaseCtrlJsonParser {

    public DAttrInfoJsonParser(DCtrl ctrl) {
        super(ctrl);
    }

    @Override
    public DCtrl parser(JSONObject json) {
        if (json == null) {
            return null;
        }
        DAttrInfoBean bean = new DAttrInfoBean();
        bean.title = json.getString("title");
        JSONArray attrs = json.getJSONArray("attrs");
        // Without an "attrs" array the bean keeps its initial attrs list.
        if (attrs != null) {
            for (int i = 0; i < attrs.size(); i++) {
                // Each array entry is read as an object holding name and value strings.
                JSONObject attrJson = attrs.getJSONObject(i);
                DAttrInfoBean.Attr attr = new DAttrInfoBean.Attr();
                attr.name = attrJson.getString("name");
                attr.value = attrJson.getString("value");
                bean.attrs.add(attr);
            }
        }
        return attachBean(bean);
    }
}
