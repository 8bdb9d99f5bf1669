package com.dortefen.android.web.parse;

import org.json.JSONObject;

/**
 * Turns the JSON of one JS-bridge call into its action bean.
 */
public abstract class WebActionParser<T extends ActionBean> {

    public abstract T parseWebjson(JSONObject jsonObject) throws Exception;
}
