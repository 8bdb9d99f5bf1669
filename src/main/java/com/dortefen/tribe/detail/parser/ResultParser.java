/*
 * Turns an answer into a ResultBean holding only its top-level status and message, and ignores any
 * other keys.
 */
package com.dortefen.tribe.detail.parser;

import com.dortefen.tribe.base.entity.AbstractParser;
import com.dortefen.tribe.detail.entity.ResultBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a plain answer: {"status", "message"}.
 */
public class ResultParser extends AbstractParser<ResultBean> {

    @Override
    public ResultBean parse(String content) throws JSONException {
        // Malformed JSON throws JSONException. A missing status reads as 0 and a missing message
        // as an empty string.
        JSONObject result = new JSONObject(content);
        ResultBean bean = new ResultBean();
        bean.status = result.optInt("status");
        bean.message = result.optString("message");
        return bean;
    }
}
