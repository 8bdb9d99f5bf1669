/*
 * Holds the answer to a home data update check: a result code, where to download the new data, its
 * version, whether the update is forced and the text to prompt with. Every field is a string.
 */
package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;

/**
 * Home data update answer: download path, data version, force flag and prompt.
 */
public class HomeUpdateBean implements BaseType {
    private String infocode;
    private String path;
    /**
     * A version string; nothing here compares versions.
     */
    private String versionnumber;
    /**
     * The force flag is text, not a boolean, so callers compare its value themselves.
     */
    private String isForce;
    private String promptText;

    public String getInfocode() {
        return infocode;
    }

    public void setInfocode(String infocode) {
        this.infocode = infocode;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getVersionnumber() {
        return versionnumber;
    }

    public void setVersionnumber(String versionnumber) {
        this.versionnumber = versionnumber;
    }

    public String getIsForce() {
        return isForce;
    }

    public void setIsForce(String isForce) {
        this.isForce = isForce;
    }

    public String getPromptText() {
        return promptText;
    }

    public void setPromptText(String promptText) {
        this.promptText = promptText;
    }
}
