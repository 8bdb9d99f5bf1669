/*
 * Builds a DCarManAnswerBean from the ask-the-owner object and attaches it to the controller;
 * DCarExpertAnswerJsonParser reuses it for an area with the same shape. The sub title and the
 * button share readLink, and each action stays as its raw text.
 */
package com.dortefen.car.detailjsonparser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dortefen.car.model.DCarManAnswerBean;
import com.dortefen.tradeline.detail.controller.DCtrl;

import java.util.ArrayList;
import java.util.List;

/**
 * "Ask the owner" area: {title, subTitle {title, action}, desc, button {title, action}, items
 * [{text, action}]}.
 */
public class DCarManAnswerJsonParser extends DBaseCtrlJsonParser {

    public DCarManAnswerJsonParser(DCtrl ctrl) {
        super(ctrl);
    }

    @Override
    public DCtrl parser(JSONObject json) {
        if (json == null) {
            return null;
        }
        DCarManAnswerBean bean = new DCarManAnswerBean();
        bean.setTitle(json.getString("title"));
        bean.setSubTitle(readLink(json.getJSONObject("subTitle")));
        bean.setDesc(json.getString("desc"));
        bean.setButton(readLink(json.getJSONObject("button")));
        // items is set even when the array is missing, so the bean then holds an empty list rather
        // than null.
        List<DCarManAnswerBean.DCarManAnswerItemBean> items = new ArrayList<>();
        JSONArray array = json.getJSONArray("items");
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject itemJson = array.getJSONObject(i);
                DCarManAnswerBean.DCarManAnswerItemBean item = new DCarManAnswerBean.DCarManAnswerItemBean();
                item.setText(itemJson.getString("text"));
                // Item actions are kept as text, not parsed into a jump bean.
                item.setAction(itemJson.getString("action"));
                items.add(item);
            }
        }
        bean.setItems(items);
        return attachBean(bean);
    }

    /**
     * Returns null for an absent block, so the bean's subTitle or button then stays null.
     */
    private static DCarManAnswerBean.DCarManAnswerLinkBean readLink(JSONObject json) {
        if (json == null) {
            return null;
        }
        DCarManAnswerBean.DCarManAnswerLinkBean link = new DCarManAnswerBean.DCarManAnswerLinkBean();
        link.setTitle(json.getString("title"));
        link.setAction(json.getString("action"));
        return link;
    }
}
