/*
 * Parses a log request from a web page into a CommonWebLogBean holding the page type, the action
 * type and an ordered string array of parameters. The fallback action comes from mAction, which
 * subclasses such as LogUserParser set through the protected constructor.
 */
package com.dortefen.hybrid.parsers;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.CommonWebLogBean;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonWebLogParser extends WebActionParser<CommonWebLogBean> {

    public static final String ACTION = "weblog";

    /**
     * Action name used when the JSON carries no "action" key.
     */
    private final String mAction;

    public CommonWebLogParser() {
        this(ACTION);
    }

    protected CommonWebLogParser(String action) {
        mAction = action;
    }

    @Override
    public CommonWebLogBean parseWebjson(JSONObject jsonObject) throws Exception {
        CommonWebLogBean bean = new CommonWebLogBean(jsonObject.optString("action", mAction));
        bean.pagetype = jsonObject.optString("pagetype");
        bean.actiontype = jsonObject.optString("actiontype");
        JSONArray params = jsonObject.optJSONArray("params");
        // Without a "params" array, bean.params is left as the bean built it. Otherwise each entry
        // becomes a string, so [1, "x"] gives {"1", "x"}.
        if (params != null) {
            bean.params = new String[params.length()];
            for (int i = 0; i < params.length(); i++) {
                bean.params[i] = params.optString(i);
            }
        }
        return bean;
    }
}
