/*
 * Copies the changetab keys present in the call into a new ChangeTabBean, one setter per key.
 */
package com.dortefen.car.hybrid.parser;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.car.hybrid.beans.ChangeTabBean;

import org.json.JSONObject;

/**
 * Reads the "changetab" action; the keys are those of a banner's native content.
 */
public class ChangeTabParser extends WebActionParser<ChangeTabBean> {

    @Override
    public ChangeTabBean parseWebjson(JSONObject jsonObject) throws Exception {
        ChangeTabBean bean = new ChangeTabBean();
        // A null call still yields a bean with the action name set and every value null.
        if (jsonObject == null) {
            return bean;
        }
        // Each key is set only when present, so an absent key stays null while a key sent as ""
        // stays "".
        if (jsonObject.has("item_tpl")) {
            bean.setItemTpl(jsonObject.optString("item_tpl"));
        }
        if (jsonObject.has("cateid")) {
            bean.setCateId(jsonObject.optString("cateid"));
        }
        if (jsonObject.has("title")) {
            bean.setTitle(jsonObject.optString("title"));
        }
        if (jsonObject.has("list_name")) {
            bean.setListName(jsonObject.optString("list_name"));
        }
        if (jsonObject.has("params")) {
            // params and filterparams are kept as text; optString turns a nested JSON object into
            // its string form.
            bean.setParams(jsonObject.optString("params"));
        }
        if (jsonObject.has("filterparams")) {
            bean.setFilterparams(jsonObject.optString("filterparams"));
        }
        if (jsonObject.has("cate_fullpath")) {
            bean.setCateFullPath(jsonObject.optString("cate_fullpath"));
        }
        return bean;
    }
}
