/*
 * Turns the category-suggest reply into a CarPublishNestedBean. It strips a JSONP wrapper, reads
 * either a bare array or the object's data array, and builds the tree recursively through
 * parseList. Each child records the id of the entry it sits under. Only top-level entries that
 * have at least one child are kept.
 */
package com.dortefen.hybrid.jobpublish;

import com.dortefen.car.model.CarPublishNestedBean;
import com.dortefen.commons.network.parser.AbstractParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析类别联想（searchsuggest_cate.do）的回复：JSONP 包着的 {data:[{id, text, sublist:[{id, text}]}]}
 * （或直接是数组）。每条联想是"父类别-子类别"，没有子类别的条目不收。
 */
public class PublishSearchParser extends AbstractParser<CarPublishNestedBean> {

    @Override
    public CarPublishNestedBean parse(String content) throws JSONException {
        CarPublishNestedBean bean = new CarPublishNestedBean();
        // The data list starts empty, so callers get an empty bean, not null, for null, blank or
        // unwrappable content.
        bean.data = new ArrayList<>();
        if (content == null) {
            return bean;
        }
        String json = content.trim();
        // callback=jsonresult...：去掉 JSONP 的函数名和括号
        if (!json.startsWith("{") && !json.startsWith("[")) {
            int start = json.indexOf('(');
            int end = json.lastIndexOf(')');
            // Takes the text between the first '(' and the last ')', so "cb({...})" yields
            // "{...}". With no parentheses the text becomes empty and an empty bean is returned.
            json = start >= 0 && end > start ? json.substring(start + 1, end).trim() : "";
        }
        if (json.length() == 0) {
            return bean;
        }
        // Malformed JSON throws JSONException out of parse. An object with no data array gives
        // null here, which parseList turns into an empty list.
        JSONArray array = json.charAt(0) == '[' ? new JSONArray(json) : new JSONObject(json).optJSONArray("data");
        List<PublishDefaultCateBean> items = parseList(array, null);
        for (PublishDefaultCateBean item : items) {
            if (item.sublist != null && !item.sublist.isEmpty()) {
                bean.data.add(item);
            }
        }
        return bean;
    }

    /**
     * Recurses into each entry's sublist, passing that entry's id down as the default parentId of
     * its children.
     */
    private List<PublishDefaultCateBean> parseList(JSONArray array, String parentId) {
        List<PublishDefaultCateBean> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            String id = item.optString("id");
            PublishDefaultCateBean cate = new PublishDefaultCateBean(parseList(item.optJSONArray("sublist"), id));
            cate.id = id;
            cate.text = item.optString("text");
            cate.ext = item.optString("ext");
            // An explicit parentId in the JSON wins over the inherited one. Top-level entries
            // default to "".
            cate.parentId = item.optString("parentId", parentId == null ? "" : parentId);
            // For {id:"1",sublist:[{id:"2"}]}, entry 1 becomes a parent, and entry 2 gets parentId
            // "1" and isParent false.
            cate.isParent = !cate.sublist.isEmpty();
            list.add(cate);
        }
        return list;
    }
}
