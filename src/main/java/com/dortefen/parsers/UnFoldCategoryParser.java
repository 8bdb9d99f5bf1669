/*
 * Builds an UnFoldCategoryBean tree from category json by recursing into children. parse(String)
 * only turns the text into an object and defers to parse(JSONObject), which fills the node, parses
 * each child the same way and then fills in any parent name and url the child lacks from this
 * node.
 */
package com.dortefen.parsers;

import android.text.TextUtils;

import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.database.client.model.UnFoldCategoryBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads one category of the home icon list: name, list_name, action, type and its children
 * ("children", each knowing its parent's name and url).
 */
public class UnFoldCategoryParser extends AbstractParser<UnFoldCategoryBean> {

    @Override
    public UnFoldCategoryBean parse(String content) throws JSONException {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        return parse(new JSONObject(content));
    }

    @Override
    public UnFoldCategoryBean parse(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        UnFoldCategoryBean bean = new UnFoldCategoryBean();
        bean.setName(json.optString("name"));
        bean.setListName(json.optString("list_name"));
        bean.setAction(json.optString("action"));
        bean.setType(json.optString("type"));
        // An absent parentname or parenturl stays null, so when this node is a child, its parent
        // can fill the value in below.
        bean.setParentname(json.optString("parentname", null));
        bean.setParenturl(json.optString("parenturl", null));
        JSONArray children = json.optJSONArray("children");
        if (children != null) {
            ArrayList<UnFoldCategoryBean> list = new ArrayList<UnFoldCategoryBean>();
            for (int i = 0; i < children.length(); i++) {
                // Entries that are not objects come back as null and are skipped.
                UnFoldCategoryBean child = parse(children.optJSONObject(i));
                if (child != null) {
                    // Example: a parent with name Cars and action a, whose child lacks both keys,
                    // gives the child parentname Cars and parenturl a; the parent url is taken
                    // from the parent's action.
                    if (TextUtils.isEmpty(child.getParentname())) {
                        child.setParentname(bean.getName());
                    }
                    if (TextUtils.isEmpty(child.getParenturl())) {
                        child.setParenturl(bean.getAction());
                    }
                    list.add(child);
                }
            }
            bean.setChildren(list);
        }
        return bean;
    }
}
