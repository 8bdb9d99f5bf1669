/*
 * Groups the settings for one share action: a ShareData payload, several string fields and a map
 * of extra string pairs. Each is stored and returned as given by its getter and setter, and none
 * of the string fields is parsed here.
 */
package com.dortefen.platformservice.bean;

import java.util.HashMap;

public class ShareBean {

    /**
     * The nested payload is held by reference, so getData returns the same ShareData instance and
     * changes made through it alter this bean's contents.
     */
    private ShareData data;
    private String type;
    private String extshareto;
    private String pagetype;
    private String action;
    private String sidDict;
    private String attrs;
    private String jumpJsonProtocol;
    /**
     * Declared as HashMap rather than Map, so setExtendData accepts only a HashMap or a subclass
     * of it. The setter keeps the caller's map itself, so later edits to that map show through
     * getExtendData.
     */
    private HashMap<String, String> extendData;

    public void setExtendData(HashMap<String, String> extendData) {
        this.extendData = extendData;
    }

    public HashMap<String, String> getExtendData() {
        return extendData;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getExtshareto() {
        return extshareto;
    }

    public void setExtshareto(String extshareto) {
        this.extshareto = extshareto;
    }

    public String getPagetype() {
        return pagetype;
    }

    public void setPagetype(String pagetype) {
        this.pagetype = pagetype;
    }

    public ShareData getData() {
        return data;
    }

    public void setData(ShareData data) {
        this.data = data;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getJumpJsonProtocol() {
        return jumpJsonProtocol;
    }

    public void setJumpJsonProtocol(String jumpJsonProtocol) {
        this.jumpJsonProtocol = jumpJsonProtocol;
    }

    public String getSidDict() {
        return sidDict;
    }

    public void setSidDict(String sidDict) {
        this.sidDict = sidDict;
    }

    public String getAttrs() {
        return attrs;
    }

    public void setAttrs(String attrs) {
        this.attrs = attrs;
    }
}
