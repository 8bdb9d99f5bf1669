/*
 * Turns a set_clipboard message into a ClipboardBean. Text is set only when the key is present, so
 * a missing key or a null message fails the bean's check.
 */
package com.dortefen.android.hybrid.clipboard;

import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

public class ClipboardParser extends WebActionParser<ClipboardBean> {

    public static final String ACTION = "set_clipboard";

    @Override
    public ClipboardBean parseWebjson(JSONObject jsonObject) throws Exception {
        ClipboardBean bean = new ClipboardBean();
        if (jsonObject != null && jsonObject.has("text")) {
            bean.text = jsonObject.optString("text");
        }
        return bean;
    }
}
