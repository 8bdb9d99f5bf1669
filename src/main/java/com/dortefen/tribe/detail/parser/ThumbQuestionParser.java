package com.dortefen.tribe.detail.parser;

import com.dortefen.tribe.base.entity.AbstractParser;
import com.dortefen.tribe.detail.entity.InteractiveBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the answer of a like on a post: {"status", "message", "data": {"like", "like_users", "admire", "count_content"}}.
 */
public class ThumbQuestionParser extends AbstractParser<InteractiveBean> {

    @Override
    public InteractiveBean parse(String content) throws JSONException {
        JSONObject result = new JSONObject(content);
        InteractiveBean bean = new InteractiveBean();
        bean.status = result.optInt("status");
        bean.message = result.optString("message");
        bean.parse(result.optJSONObject("data"));
        return bean;
    }
}
