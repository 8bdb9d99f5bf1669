package com.dortefen.home.parser;

import android.text.TextUtils;

import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.home.bean.ShortCutBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the shortcut answer {"status":"0","result":{"shortcut":"1"}}: a status of "0" and a
 * shortcut value of "1" (or true) mean the shortcut should be made. Empty content gives null.
 */
public class ShortCutParser extends AbstractParser<ShortCutBean> {

    @Override
    public ShortCutBean parse(String content) throws JSONException {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        JSONObject json = new JSONObject(content);
        ShortCutBean bean = new ShortCutBean();
        JSONObject result = json.optJSONObject("result");
        if ("0".equals(json.optString("status")) && result != null) {
            String shortcut = result.optString("shortcut");
            bean.setShouldMake("1".equals(shortcut) || "true".equals(shortcut));
        }
        return bean;
    }
}
