/*
 * Carries the publish_inputHouseSize call behind the area input box: the value to prefill and the
 * JS callback that receives the entry, through plain getters and setters.
 */
package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * publish_inputHouseSize：面积输入框 {defaultValue, callback}
 */
public class PublishInputHouseSizeBean extends ActionBean {

    private String defaultValue;
    private String callback;

    public PublishInputHouseSizeBean(String action) {
        super(action);
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    @Override
    public String help() {
        return "publish_inputHouseSize: {defaultValue, callback}";
    }
}
