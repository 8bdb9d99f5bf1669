/*
 * A plain serializable holder for one history entry. It has twenty-two private fields, each with a
 * getter and a setter that store and return the value unchanged. There are no checks and no
 * derived values. Fields nobody set keep Java's defaults: 0 for id and key, null for every String.
 */
package com.dortefen.android.web.parse.beans;

import java.io.Serializable;

/**
 * One entry of the browse / dial / sift history: what was seen (title, address, picture, keys)
 * and how to get back to it.
 */
public class BrowseBean implements Serializable {

    /**
     * A fixed serial version, so entries serialized before a compatible change to the fields can
     * still be read back.
     */
    private static final long serialVersionUID = 1L;

    /**
     * An int, unlike key, which is a long; neither is given a value here other than through its
     * setter.
     */
    private int id;
    private long key;
    /**
     * Kept as a String exactly as given; nothing here parses it or checks its format.
     */
    private String updatetime;
    private String infoid;
    private String phoneNumber;
    private String sms;
    private String localname;
    private String title;
    private String url;
    /**
     * Held as a String, not a boolean; callers compare or parse it themselves.
     */
    private String ispic;
    private String picUrl;
    private String leftKeyword;
    private String rightKeyword;
    private String metaAction;
    private String categoryName;
    /**
     * A String like ispic; no value is checked or converted here.
     */
    private String showsift;
    private String type;
    private String username;
    private String saveType;
    private String telNumber;
    /**
     * Stored as text even though it sits beside telNumber; no length is computed from telNumber
     * here.
     */
    private String telLen;
    private String sourceType;

    public int getId() {
        return id;
    }

    /**
     * Like every setter here, this accepts any value, including null, and never validates it.
     */
    public void setId(int id) {
        this.id = id;
    }

    public long getKey() {
        return key;
    }

    public void setKey(long key) {
        this.key = key;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getInfoid() {
        return infoid;
    }

    public void setInfoid(String infoid) {
        this.infoid = infoid;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getSms() {
        return sms;
    }

    public void setSms(String sms) {
        this.sms = sms;
    }

    public String getLocalname() {
        return localname;
    }

    public void setLocalname(String localname) {
        this.localname = localname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIspic() {
        return ispic;
    }

    public void setIspic(String ispic) {
        this.ispic = ispic;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getLeftKeyword() {
        return leftKeyword;
    }

    public void setLeftKeyword(String leftKeyword) {
        this.leftKeyword = leftKeyword;
    }

    public String getRightKeyword() {
        return rightKeyword;
    }

    public void setRightKeyword(String rightKeyword) {
        this.rightKeyword = rightKeyword;
    }

    public String getMetaAction() {
        return metaAction;
    }

    public void setMetaAction(String metaAction) {
        this.metaAction = metaAction;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getShowsift() {
        return showsift;
    }

    public void setShowsift(String showsift) {
        this.showsift = showsift;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSaveType() {
        return saveType;
    }

    public void setSaveType(String saveType) {
        this.saveType = saveType;
    }

    public String getTelNumber() {
        return telNumber;
    }

    public void setTelNumber(String telNumber) {
        this.telNumber = telNumber;
    }

    public String getTelLen() {
        return telLen;
    }

    public void setTelLen(String telLen) {
        this.telLen = telLen;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

}
