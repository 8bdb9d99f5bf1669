/*
 * Carries a page of hot search words with its request index, single-page flag and source.
 * toJsonStr turns the word list and those three values into one JSON string; title, description,
 * paramDiscovery and towns are not written.
 */
package com.dortefen.car.search.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dortefen.commons.entity.BaseType;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.model.SearchWordBean;

import java.util.ArrayList;

import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchHotBean implements BaseType {

    public String paramDiscovery;

    public String title;
    public String description;

    public ArrayList<SearchWordBean> searchHotList;

    /*
     * 热词来源，非空时写入Json
     */
    public String source;

    public int reqIndex;

    /*
     * 为true时Json中onlyone为1，否则为0
     */
    public boolean isOnlyOnePage;

    @Nullable
    public JSONObject towns;

    public String toJsonStr(){
        // No words means no JSON at all: null comes back, not an object with an empty hotwords
        // array.
        if(searchHotList == null || searchHotList.size() == 0){
            return null;
        }
        Gson gson = new Gson();
        JSONObject resultJson = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        for (SearchWordBean word : searchHotList) {
            // Each word goes in as a Gson-built JSON string, so hotwords is an array of strings
            // rather than of nested objects.
            jsonArray.put(gson.toJson(word));
        }
        try {
            resultJson.put("hotwords", jsonArray);
            resultJson.put("reqIndex", reqIndex);
            if(isOnlyOnePage){
                resultJson.put("onlyone", 1);
            }else{
                resultJson.put("onlyone", 0);
            }
            if (!TextUtils.isEmpty(source)) {
                resultJson.put("source", source);
            }
        } catch (JSONException e) {
            LOGGER.e("SearchHotBean", "SearchHotBean.toJsonStr() err:" + e.getMessage());
            // A put failure also yields null, so callers cannot tell it apart from an empty word
            // list.
            return null;
        }

        return resultJson.toString();
    }
}
