package com.dortefen.model;

import android.text.TextUtils;

import com.dortefen.commons.entity.BaseType;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.search.card.HomeSearchCardBean;
import com.dortefen.search.nearby.NearbySectionBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * The search page's discovery data: title, description, hot words, where they came from, the
 * request index, nearby towns and the home-service card.
 */
public class SearchHotBean implements BaseType {

    /**
     * The code of a successful discovery answer (see search.data.parser.SearchDiscoveryParser).
     */
    public static final int CODE_OK = 580200;

    public String title;
    public String description;
    public ArrayList<SearchWordBean> searchHotList;
    public String source;
    public int reqIndex;
    public NearbySectionBean towns;
    public HomeSearchCardBean cards;

    /**
     * The hot words as a discovery answer, which SearchDiscoveryParser reads back (keyword,
     * action, logParams, logo, listName, dispCateId, style.color), plus source and reqIndex.
     * Returns null when there are no words or writing fails.
     */
    public String toJsonStr() {
        if (searchHotList == null || searchHotList.size() == 0) {
            return null;
        }
        try {
            JSONArray list = new JSONArray();
            for (SearchWordBean word : searchHotList) {
                JSONObject item = new JSONObject();
                item.put("keyword", word.getTitle());
                item.put("action", word.getAction());
                if (word.getLogparams() != null) {
                    JSONObject logParams = new JSONObject();
                    for (Map.Entry<String, Object> entry : word.getLogparams().entrySet()) {
                        logParams.put(entry.getKey(), entry.getValue());
                    }
                    item.put("logParams", logParams);
                }
                if (!TextUtils.isEmpty(word.getLogo())) {
                    item.put("logo", new JSONArray().put(word.getLogo()));
                }
                item.put("listName", word.getListName());
                item.put("dispCateId", word.getDispCateId());
                if (word.getColor() != null) {
                    item.put("style", new JSONObject().put("color", word.getColor()));
                }
                list.put(item);
            }
            JSONObject discovery = new JSONObject();
            discovery.put("title", title);
            discovery.put("description", description);
            discovery.put("oneElementList", list);
            JSONObject result = new JSONObject();
            result.put("code", CODE_OK);
            result.put("discovery_result", discovery);
            result.put("reqIndex", reqIndex);
            if (!TextUtils.isEmpty(source)) {
                result.put("source", source);
            }
            return result.toString();
        } catch (JSONException e) {
            LOGGER.e("SearchHotBean", "SearchHotBean.toJsonStr() err:" + e.getMessage());
            return null;
        }
    }
}
