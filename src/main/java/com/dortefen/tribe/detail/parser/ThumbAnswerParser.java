/*
 * Turns the JSON text of a like-on-reply answer into a ThumbAnswerBean: status and message come
 * from the top level, and the like state and count come from the nested data object.
 */
package com.dortefen.tribe.detail.parser;

import com.dortefen.tribe.base.entity.AbstractParser;
import com.dortefen.tribe.detail.entity.ThumbAnswerBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the answer of a like on a reply: {"status", "message", "data": {"is_like", "like_count"}}.
 */
public class ThumbAnswerParser extends AbstractParser<ThumbAnswerBean> {

    @Override
    public ThumbAnswerBean parse(String content) throws JSONException {
        // Throws JSONException when content is not a JSON object. The opt reads after it never
        // throw.
        JSONObject result = new JSONObject(content);
        ThumbAnswerBean bean = new ThumbAnswerBean();
        bean.status = result.optInt("status");
        bean.message = result.optString("message");
        JSONObject data = result.optJSONObject("data");
        // When data is absent or is not an object, isLike and likeCount keep the bean's defaults.
        // optInt gives 0 for a missing key.
        if (data != null) {
            bean.isLike = data.optInt("is_like");
            bean.likeCount = data.optInt("like_count");
        }
        return bean;
    }
}
