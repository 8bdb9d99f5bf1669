/*
 * Parses the service tag area text into a DCarServiceBean and attaches it to the controller. It
 * overrides the text entry, so object input reaches it after the base class turns the object into
 * text. Each tag item may carry a layer, which is mapped to a ServiceItem.
 */
package com.dortefen.car.detailjsonparser;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dortefen.car.model.CarCommonTagBean;
import com.dortefen.car.model.DCarServiceBean;
import com.dortefen.car.youxin.bean.ServiceItem;
import com.dortefen.tradeline.detail.controller.DCtrl;

import java.util.ArrayList;

/**
 * "car_tag_area": {title, type, content, adImg, adAction, tagitems [{tag, showlog, clicklog,
 * layer}]}; the layer is the service sheet a tag opens.
 */
public class DCarServiceJsonParser extends DBaseCtrlJsonParser {

    public DCarServiceJsonParser(DCtrl ctrl) {
        super(ctrl);
    }

    @Override
    public DCtrl parser(String json) {
        // Null or empty text returns null before any parsing.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        JSONObject object = JSON.parseObject(json);
        DCarServiceBean bean = new DCarServiceBean();
        bean.title = object.getString("title");
        bean.type = object.getString("type");
        bean.content = object.getString("content");
        bean.adImg = object.getString("adImg");
        bean.adAction = object.getString("adAction");
        // tagitems is created even without a "tagitems" array, so it is then empty rather than
        // null.
        bean.tagitems = new ArrayList<>();
        JSONArray items = object.getJSONArray("tagitems");
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                JSONObject itemJson = items.getJSONObject(i);
                DCarServiceBean.TagItem item = new DCarServiceBean.TagItem();
                JSONObject tag = itemJson.getJSONObject("tag");
                // A missing tag or layer object leaves that item field null, while the item is
                // still added.
                item.tag = tag == null ? null : tag.toJavaObject(CarCommonTagBean.class);
                item.showlog = itemJson.getString("showlog");
                item.clicklog = itemJson.getString("clicklog");
                JSONObject layer = itemJson.getJSONObject("layer");
                item.layer = layer == null ? null : layer.toJavaObject(ServiceItem.class);
                bean.tagitems.add(item);
            }
        }
        return attachBean(bean);
    }
}
