/*
 * Reads the form fields of a filter post into a PostCMCDateBean holding a list of name and value
 * pairs.
 */
package com.dortefen.parsers;

import android.text.TextUtils;

import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.model.FilterPostCMCBean;
import com.dortefen.model.PostCMCDateBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the form fields of a filter post: {"list":[{"formname":"...","val":"..."}]}.
 */
public class PostCMCDateParser extends AbstractParser<PostCMCDateBean> {

    @Override
    public PostCMCDateBean parse(String content) throws JSONException {
        PostCMCDateBean bean = new PostCMCDateBean();
        ArrayList<FilterPostCMCBean> list = new ArrayList<FilterPostCMCBean>();
        // The list is set before the empty check, so even empty content returns a bean that has
        // been given a list.
        bean.setList(list);
        if (TextUtils.isEmpty(content)) {
            return bean;
        }
        // Non-object content throws; a missing list key leaves the list empty, and entries that
        // are not objects are skipped. A missing formname or val becomes an empty string.
        JSONArray array = new JSONObject(content).optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                FilterPostCMCBean field = new FilterPostCMCBean();
                field.setFormname(item.optString("formname"));
                field.setVal(item.optString("val"));
                list.add(field);
            }
        }
        return bean;
    }
}
