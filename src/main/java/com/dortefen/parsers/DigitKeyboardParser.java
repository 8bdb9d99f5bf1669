/*
 * Maps the keyboard action's json onto a DigitkeyboardBean, field by field.
 */
package com.dortefen.parsers;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.model.DigitkeyboardBean;

import org.json.JSONObject;

/**
 * Reads the "digitkeyboard" action of the publish form: title, unit, defaultValue, maxlength,
 * tips, suggestText, jumpAction and callback.
 */
public class DigitKeyboardParser extends WebActionParser<DigitkeyboardBean> {

    @Override
    public DigitkeyboardBean parseWebjson(JSONObject json) {
        // A null json gives null rather than an empty bean.
        if (json == null) {
            return null;
        }
        DigitkeyboardBean bean = new DigitkeyboardBean();
        bean.setTitle(json.optString("title"));
        bean.setUnit(json.optString("unit"));
        bean.setDefaultValue(json.optString("defaultValue"));
        // maxlength reads as 0 when it is missing or not a number; the other fields read as empty
        // strings when missing.
        bean.setMaxlength(json.optInt("maxlength"));
        bean.setTips(json.optString("tips"));
        bean.setSuggestText(json.optString("suggestText"));
        bean.setJumpAction(json.optString("jumpAction"));
        bean.setCallback(json.optString("callback"));
        return bean;
    }
}
