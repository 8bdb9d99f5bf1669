/*
 * Carries the open_settings call: which system settings screen to open (notification, app,
 * location or wifi) and the JS callback.
 */
package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * open_settings: {type: notification|app|location|wifi, callback}
 */
public class OpenSettingsBean extends ActionBean {

    public String type;
    public String callback;

    public OpenSettingsBean(String action) {
        super(action);
    }

    @Override
    public String help() {
        return "open_settings: {type: notification|app|location|wifi, callback}";
    }
}
