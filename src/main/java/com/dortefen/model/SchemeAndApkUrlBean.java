package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;
import java.io.Serializable;

/**
 * Other apps a page may open: their url schemes and download urls, with the data version.
 */
public class SchemeAndApkUrlBean implements BaseType, Serializable {
    private static final long serialVersionUID = 1L;

    private String version;
    private String schemes;
    private String apkUrls;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSchemes() {
        return schemes;
    }

    public void setSchemes(String schemes) {
        this.schemes = schemes;
    }

    public String getApkUrls() {
        return apkUrls;
    }

    public void setApkUrls(String apkUrls) {
        this.apkUrls = apkUrls;
    }
}
