/*
 * Turns the share reward answer into a MineBean: status and message come from the top level, and
 * the toast text, ore count and toast action come from data.
 */
package com.dortefen.tribe.detail.parser;

import com.dortefen.tribe.base.entity.AbstractParser;
import com.dortefen.tribe.detail.entity.MineBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the share reward: {"status", "message", "data": {"toast_text", "minerOre_count", "toast_action"}}.
 */
public class MineParser extends AbstractParser<MineBean> {

    @Override
    public MineBean parse(String content) throws JSONException {
        // Only malformed JSON throws. Missing keys read as 0 or as empty strings.
        JSONObject result = new JSONObject(content);
        MineBean bean = new MineBean();
        bean.status = result.optInt("status");
        bean.message = result.optString("message");
        JSONObject data = result.optJSONObject("data");
        // Without data, the three toast fields stay null instead of empty, so callers must handle
        // both cases.
        if (data != null) {
            bean.toast_text = data.optString("toast_text");
            bean.minerOre_count = data.optString("minerOre_count");
            bean.toast_action = data.optString("toast_action");
        }
        return bean;
    }
}
