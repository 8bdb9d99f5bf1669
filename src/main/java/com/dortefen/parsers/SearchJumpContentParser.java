package com.dortefen.parsers;

import android.text.TextUtils;

import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.model.SearchJumpContentBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads where a search jump leads from its protocol json: the page type, category id and list
 * name of its "content" (or of the json itself when it has no content), and the action.
 */
public class SearchJumpContentParser extends AbstractParser<SearchJumpContentBean> {

    @Override
    public SearchJumpContentBean parse(String content) throws JSONException {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        JSONObject json = new JSONObject(content);
        JSONObject page = json.optJSONObject("content");
        if (page == null) {
            page = json;
        }
        SearchJumpContentBean bean = new SearchJumpContentBean();
        bean.setAction(json.optString("action"));
        bean.setPageType(page.optString("pagetype"));
        bean.setCateId(page.optString("cateid"));
        bean.setListName(page.optString("list_name"));
        return bean;
    }
}
