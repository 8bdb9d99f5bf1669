/*
 * Parses search suggestion JSON into a SearchImplyBean list, reading ershouSearchImply when
 * present and otherwise searchImply. fromType records which key was used, 1 or 2, with 0 meaning
 * neither, and items from the first key default their cate to "sale". Empty input, no known key or
 * an empty array gives null.
 */
package com.dortefen.car.parser;

import android.text.TextUtils;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.model.SearchImplyBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarSearchImplyParser extends AbstractParser<SearchImplyBean> {

    @Override
    public SearchImplyBean parse(String jsonString) throws JSONException {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }

        SearchImplyBean searchImplyBean = new SearchImplyBean();
        ArrayList<SearchImplyBean.SearchImplyItemBean> listData = new ArrayList<>();
        JSONObject mainObject = new JSONObject(jsonString);
        JSONObject jObject = null;
        JSONArray tempArray = null;
        int fromType = 0;
        if (mainObject.has("ershouSearchImply")) {
            // 二手
            tempArray = mainObject.getJSONArray("ershouSearchImply");
            fromType = 1;
        } else if (mainObject.has("searchImply")) {
            fromType = 2;
            tempArray = mainObject.getJSONArray("searchImply");
        }
        if (fromType == 0) {
            return null;
        }
        if (tempArray == null) {
            return null;
        }
        if (tempArray.length() == 0) {
            return null;
        }
        // Each element must be an object; getJSONObject throws otherwise and the whole parse
        // fails.
        for (int j = 0; j < tempArray.length(); j++) {
            jObject = tempArray.getJSONObject(j);
            SearchImplyBean.SearchImplyItemBean itemBean = new SearchImplyBean.SearchImplyItemBean();
            if (jObject.has("implyTitle")) {
                itemBean.setImplyTitle(jObject.getString("implyTitle"));
            }

            // For example, an entry without cate gets "sale" under ershouSearchImply but stays
            // unset under searchImply.
            if (jObject.has("cate")) {
                itemBean.setCate(jObject.getString("cate"));
            } else if (fromType == 1) {
                itemBean.setCate("sale");
            }
            if (jObject.has("searchKey")) {
                itemBean.setSearchKey(jObject.getString("searchKey"));
            }

            // A non-empty targetAction that is a plain string rather than an object fails
            // getJSONObject; the error is logged and the item is still added without a transfer
            // action. An object is stored as its JSON text.
            if (jObject.has("targetAction") && !TextUtils.isEmpty(jObject.getString("targetAction"))) {
                try {
                    itemBean.setTransferAction(jObject.getJSONObject("targetAction")
                            .toString());
                } catch (JSONException e) {
                    LOGGER.e("SearchImplyParser", "targetAction is not a jsonObject");
                }
            }
            listData.add(itemBean);
        }
        searchImplyBean.setItemBeans(listData);

        return searchImplyBean;
    }
}
