/*
 * Turns the suggestion answer into a SearchTipsBean holding a Group of PromptBean, one for each
 * object in the result array.
 */
package com.dortefen.parsers;

import android.text.TextUtils;

import com.dortefen.commons.entity.Group;
import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.database.client.model.PromptBean;
import com.dortefen.model.SearchTipsBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads search suggestions: {"result":[{"key":"...","count":"...","tags":"..."}]}.
 */
public class PromptParser extends AbstractParser<SearchTipsBean> {

    @Override
    public SearchTipsBean parse(String content) throws JSONException {
        SearchTipsBean bean = new SearchTipsBean();
        Group<PromptBean> prompts = new Group<PromptBean>();
        // The group is set before the empty check, so empty content still gives the bean a group
        // rather than none.
        bean.setPromptList(prompts);
        if (TextUtils.isEmpty(content)) {
            return bean;
        }
        // Non-object content throws; a missing result array leaves the group empty.
        JSONArray array = new JSONObject(content).optJSONArray("result");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                PromptBean prompt = new PromptBean();
                prompt.setKey(item.optString("key"));
                // count is read as text, so a numeric count such as 12 becomes "12".
                prompt.setCount(item.optString("count"));
                prompt.setTags(item.optString("tags"));
                prompts.add(prompt);
            }
        }
        return bean;
    }
}
