/*
 * Parses the owner's words text into a DCarOwnerBean with its title and content and attaches it;
 * object input reaches this method after the base class converts it to text.
 */
package com.dortefen.car.detailjsonparser;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dortefen.car.model.DCarOwnerBean;
import com.dortefen.tradeline.detail.controller.DCtrl;

/**
 * The owner's words area: {title, content}.
 */
public class DCarOwnerJsonParser extends DBaseCtrlJsonParser {

    public DCarOwnerJsonParser(DCtrl ctrl) {
        super(ctrl);
    }

    @Override
    public DCtrl parser(String json) {
        // Null or empty text returns null before any parsing.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        JSONObject object = JSON.parseObject(json);
        DCarOwnerBean bean = new DCarOwnerBean();
        bean.title = object.getString("title");
        bean.content = object.getString("content");
        return attachBean(bean);
    }
}
