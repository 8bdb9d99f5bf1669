/*
 * Reads the home configuration into a HomeConfigDataBean: the tabRN object becomes a map from tab
 * key to TabRNConfigData, and secondFloor fills a SecondFloor only when present. parse and
 * parseTabRnJson share parseTabs, so both read tab entries the same way; parseTabRnJson also
 * accepts the bare tabRN object and catches JSONException instead of throwing.
 */
package com.dortefen.parsers;

import android.text.TextUtils;

import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.model.HomeConfigDataBean;
import com.dortefen.model.HomeConfigDataBean.TabRNConfigData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Reads the home configuration: {"tabRN":{"tab key":{"bundleid":"","protocol":""}},
 * "secondFloor":{"resourceType":"","resourceUrl":"","resourceFilePath":"","action":"","ad":""}}.
 */
public class HomeConfigDataParser extends AbstractParser<HomeConfigDataBean> {

    @Override
    public HomeConfigDataBean parse(String content) throws JSONException {
        HomeConfigDataBean bean = new HomeConfigDataBean();
        if (TextUtils.isEmpty(content)) {
            return bean;
        }
        JSONObject json = new JSONObject(content);
        // tabRnConfig is set to a map even when tabRN is missing (then empty), while secondFloor
        // stays unset without its key.
        bean.tabRnConfig = parseTabs(json.optJSONObject("tabRN"));
        JSONObject floor = json.optJSONObject("secondFloor");
        if (floor != null) {
            HomeConfigDataBean.SecondFloor secondFloor = new HomeConfigDataBean.SecondFloor();
            secondFloor.resourceType = floor.optString("resourceType");
            secondFloor.resourceUrl = floor.optString("resourceUrl");
            secondFloor.resourceFilePath = floor.optString("resourceFilePath");
            secondFloor.action = floor.optString("action");
            secondFloor.ad = floor.optString("ad");
            bean.secondFloor = secondFloor;
        }
        return bean;
    }

    /**
     * The tab pages of a cached configuration text (the whole configuration or just its "tabRN"
     * object); empty for empty or unreadable text.
     */
    public static HashMap<String, TabRNConfigData> parseTabRnJson(String text) {
        if (TextUtils.isEmpty(text)) {
            return new HashMap<String, TabRNConfigData>();
        }
        try {
            JSONObject json = new JSONObject(text);
            JSONObject tabs = json.optJSONObject("tabRN");
            // Example: {"tabRN":{"home":{...}}} reads the inner object; {"home":{"bundleid":"7"}}
            // is taken as the tabRN object itself, giving the key home; {"secondFloor":{...}}
            // without tabRN gives an empty map instead of reading secondFloor as a tab.
            return parseTabs(tabs != null ? tabs : (json.has("secondFloor") ? null : json));
        } catch (JSONException e) {
            return new HashMap<String, TabRNConfigData>();
        }
    }

    private static HashMap<String, TabRNConfigData> parseTabs(JSONObject tabs) {
        HashMap<String, TabRNConfigData> map = new HashMap<String, TabRNConfigData>();
        if (tabs == null) {
            return map;
        }
        Iterator<String> keys = tabs.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Values that are not objects are skipped; the map's order follows HashMap, not the
            // json.
            JSONObject tab = tabs.optJSONObject(key);
            if (tab == null) {
                continue;
            }
            TabRNConfigData data = new TabRNConfigData();
            data.tabKey = key;
            // Missing bundleid or protocol become empty strings.
            data.bundleId = tab.optString("bundleid");
            data.protocol = tab.optString("protocol");
            map.put(key, data);
        }
        return map;
    }
}
