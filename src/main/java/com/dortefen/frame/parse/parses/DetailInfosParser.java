/*
 * Reads the getinfoids action into a DetailInfosBean: two parallel string lists, ids and titles,
 * plus a callback name. The strings helper converts each JSON array into a list.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.DetailInfosBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the "getinfoids" action: {"ids":["detail url",...],"titles":["title",...],"callback":""}.
 */
public class DetailInfosParser extends WebActionParser<DetailInfosBean> {

    @Override
    public DetailInfosBean parseWebjson(JSONObject json) {
        DetailInfosBean bean = new DetailInfosBean();
        bean.setIds(strings(json.optJSONArray("ids")));
        bean.setTitles(strings(json.optJSONArray("titles")));
        bean.setCallback(json.optString("callback"));
        return bean;
    }

    /**
     * Never returns null: a missing or non-array key gives an empty list. Each element is read
     * with optString, so a number element like 12 becomes "12".
     */
    private static ArrayList<String> strings(JSONArray array) {
        ArrayList<String> list = new ArrayList<String>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        }
        return list;
    }
}
