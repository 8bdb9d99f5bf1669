package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;

/**
 * The web whitelist the update check announces: result code, new version and its content.
 */
public class WhiteListBean implements BaseType {
    private String infocode;
    private String versionnumber;
    private String url;

    public String getInfocode() {
        return infocode;
    }

    public void setInfocode(String infocode) {
        this.infocode = infocode;
    }

    public String getVersionnumber() {
        return versionnumber;
    }

    public void setVersionnumber(String versionnumber) {
        this.versionnumber = versionnumber;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
