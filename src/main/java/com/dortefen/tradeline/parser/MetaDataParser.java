/*
 * Parses the getMetaInfo response into a MetaBean, and parseTab turns each tab object into a
 * TabDataBean. Scalars are read with optString or optBoolean, so missing keys give "" or false;
 * only content that is not a JSON object throws.
 */
package com.dortefen.tradeline.parser;

import android.text.TextUtils;

import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.tradeline.model.MetaBean;
import com.dortefen.tradeline.model.TabDataBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Reads the meta data of a list page ("getMetaInfo"):
 * {"status":"0","msg":..,"cateFullpath":..,"params":{..},"filterParams":{..},"notSaveFoot":false,
 * "tabs":[{"tabName":..,"tabKey":..,"tabIcon":..,"target":{"pagetype":..,"data_url":..,..}}]}.
 * params and filterParams may come as objects or as their text; the bean keeps them as text.
 */
public class MetaDataParser extends AbstractParser<MetaBean> {

    @Override
    public MetaBean parse(String content) throws JSONException {
        MetaBean bean = new MetaBean();
        if (TextUtils.isEmpty(content)) {
            return bean;
        }
        JSONObject json = new JSONObject(content);
        // Both keep the raw content; nothing here rewrites either.
        bean.setJson(content);
        bean.setOriginalJson(content);
        bean.setStatus(json.optString("status"));
        bean.setMsg(json.optString("msg"));
        bean.setCateFullpath(json.optString("cateFullpath"));
        // textOf turns an object into its JSON text and a missing or null value into "", so params
        // is never null after a parse.
        bean.setParams(textOf(json.opt("params")));
        bean.setFilterParams(textOf(json.opt("filterParams")));
        bean.setNotSaveFoot(json.optBoolean("notSaveFoot"));
        JSONArray tabs = json.optJSONArray("tabs");
        if (tabs != null) {
            ArrayList<TabDataBean> tabBeans = new ArrayList<>();
            for (int i = 0; i < tabs.length(); i++) {
                JSONObject tab = tabs.optJSONObject(i);
                // Entries that are not objects are skipped, so a tab's position can differ from
                // its index in the array; for example, [{..},"x",{..}] gives two tabs.
                if (tab != null) {
                    tabBeans.add(parseTab(tab));
                }
            }
            bean.setTabDataBeans(tabBeans);
        }
        return bean;
    }

    private static TabDataBean parseTab(JSONObject tab) {
        TabDataBean bean = new TabDataBean();
        bean.setTabName(tab.optString("tabName"));
        bean.setTabKey(tab.optString("tabKey"));
        bean.setTabIcon(tab.optString("tabIcon"));
        bean.setOriginalJson(tab.toString());
        HashMap<String, String> target = new HashMap<>();
        JSONObject targetJson = tab.optJSONObject("target");
        if (targetJson != null) {
            Iterator<String> keys = targetJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                target.put(key, textOf(targetJson.opt(key)));
            }
        }
        // target is always set, and is empty when the tab has no target object, so readers need
        // not null-check it.
        bean.setTarget(target);
        return bean;
    }

    private static String textOf(Object value) {
        // JSONObject.NULL is checked because its toString gives "null"; for example,
        // {"pagetype":"list","page":2,"x":null} becomes pagetype "list", page "2" and x "".
        return value == null || value == JSONObject.NULL ? "" : value.toString();
    }
}
