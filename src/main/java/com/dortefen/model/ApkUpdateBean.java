/*
 * Carries the fields of an app update response, each kept as text and reached only through its own
 * getter and setter, with no logic of its own. Being Serializable, it can ride inside the
 * Serializable update bean that holds it. Any field never set stays null.
 */
package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;

import java.io.Serializable;

public class ApkUpdateBean implements BaseType, Serializable {

    private String promptText;
    /**
     * Stored as a String, not a boolean, so callers must compare its text themselves. The bean
     * does no conversion.
     */
    private String isForce;
    private String mInfocode;
    private String mInfotext;
    /** Apk下载地址。 */
    private String mPath;
    private String mVersionnumber;
    /**
     * Checksum text is kept exactly as given. Nothing in this bean checks it against the file at
     * mPath.
     */
    private String MD5;
    /**
     * Also raw text with no default, so getSkipCheck returns null until it is set.
     */
    private String skipCheck;

    public String getPromptText() {
        return promptText;
    }

    public void setPromptText(String promptText) {
        this.promptText = promptText;
    }

    public String getIsForce() {
        return isForce;
    }

    public void setIsForce(String isForce) {
        this.isForce = isForce;
    }

    public String getInfocode() {
        return mInfocode;
    }

    public void setInfocode(String mInfocode) {
        this.mInfocode = mInfocode;
    }

    public String getInfotext() {
        return mInfotext;
    }

    public void setInfotext(String mInfotext) {
        this.mInfotext = mInfotext;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String mPath) {
        this.mPath = mPath;
    }

    public String getVersionnumber() {
        return mVersionnumber;
    }

    public void setVersionnumber(String mVersionnumber) {
        this.mVersionnumber = mVersionnumber;
    }

    public String getMD5() {
        return MD5;
    }

    public void setMD5(String MD5) {
        this.MD5 = MD5;
    }

    public String getSkipCheck() {
        return skipCheck;
    }

    public void setSkipCheck(String skipCheck) {
        this.skipCheck = skipCheck;
    }
}
