/*
 * Holds the three values of an ad-SDK page action, filled through setters after the action name
 * goes to ActionBean. help() appends the expected field list to getAction(), describing what the
 * page must send for this action.
 */
package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * An ad-SDK action of the page (baidu_ad_sdk, jinbig_ad_sdk): {type, posId, callback}
 */
public class AdSDKBean extends ActionBean {

    private String type;
    private String posId;
    private String callback;

    public AdSDKBean(String action) {
        super(action);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    @Override
    public String help() {
        return getAction() + ": {type, posId, callback}";
    }
}
