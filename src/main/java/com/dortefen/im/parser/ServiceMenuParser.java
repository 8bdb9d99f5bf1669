/*
 * Builds the service account's menu tree. parse opens the reply and hands its data array to
 * parseMenus. parseMenus adds one ServiceMenuBean per object and recurses into subMenus, giving
 * each menu that has that array a new list.
 */
package com.dortefen.im.parser;

import android.text.TextUtils;

import com.dortefen.commons.entity.Group;
import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.im.model.ServiceMenuBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the menus of a service account ({"data": [{name, action, index, subMenus: [..]}]}); menus
 * nest to any depth.
 */
public class ServiceMenuParser extends AbstractParser<Group<ServiceMenuBean>> {

    @Override
    public Group<ServiceMenuBean> parse(String content) throws JSONException {
        Group<ServiceMenuBean> menus = new Group<>();
        // Empty content yields an empty Group. Non-empty text that is not JSON throws
        // JSONException from the JSONObject constructor.
        if (TextUtils.isEmpty(content)) {
            return menus;
        }
        JSONObject json = new JSONObject(content);
        parseMenus(json.optJSONArray("data"), menus);
        return menus;
    }

    /**
     * Each nesting level is one recursive call, so depth is bounded only by the JSON itself and
     * the thread's stack.
     */
    private static void parseMenus(JSONArray array, java.util.List<ServiceMenuBean> into) {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            ServiceMenuBean menu = new ServiceMenuBean();
            menu.name = item.optString("name");
            menu.action = item.optString("action");
            menu.index = item.optString("index");
            JSONArray sub = item.optJSONArray("subMenus");
            // A menu with no subMenus array keeps the field as the bean set it, while an empty
            // array gives an empty list. The two cases therefore differ.
            if (sub != null) {
                menu.subMenus = new java.util.ArrayList<>();
                parseMenus(sub, menu.subMenus);
            }
            into.add(menu);
        }
    }
}
