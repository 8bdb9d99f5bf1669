/*
 * Builds a TitleLeftBtnBean from the set_left_btn JSON. A missing back or close object leaves that
 * part at the bean's defaults.
 */
package com.dortefen.hybrid.leftbtn;

import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

public class TitleLeftBtnParser extends WebActionParser<TitleLeftBtnBean> {

    @Override
    public TitleLeftBtnBean parseWebjson(JSONObject jsonObject) throws Exception {
        TitleLeftBtnBean bean = new TitleLeftBtnBean();
        JSONObject back = jsonObject.optJSONObject("back");
        if (back != null) {
            // These defaults match the bean's own, so a partial object changes only the keys it
            // names.
            bean.back.visible = back.optBoolean("visible", true);
            bean.back.deviceBackEnable = back.optBoolean("device_back_enable", true);
            // optString gives "" when the key is absent, and the controller treats that as no
            // callback.
            bean.back.callback = back.optString("callback");
        }
        JSONObject close = jsonObject.optJSONObject("close");
        if (close != null) {
            bean.close.visible = close.optBoolean("visible", false);
            // Keeps the default label when text is absent.
            bean.close.text = close.optString("text", bean.close.text);
            bean.close.callback = close.optString("callback");
        }
        return bean;
    }
}
