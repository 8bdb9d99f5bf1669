/*
 * Holds the content of one share as a plain mutable object: title, text, links, picture, category
 * ids, mini-program ids and paths, a callback and mode flags. Each field is private and is reached
 * only through its own getter and setter, which store and return values unchanged with no checks.
 * String fields start as null and the two flags start as false. The three QQ mini-program fields
 * and their accessors come first, ahead of the remaining fields.
 */
package com.dortefen.platformservice.bean;

public class ShareData {

    //QQ小程序参数
    private String qqMiniProId;
    private String qqMiniProPath;
    private String qqMiniProType;

    /**
     * The accessor names capitalize both Q's, so under the JavaBeans naming rule the property is
     * QQMiniProId while the field is qqMiniProId. Tools that map by accessor and tools that map by
     * field will therefore use different keys for the same value, and the path and type accessors
     * below follow the same pattern.
     */
    public void setQQMiniProId(String qqMiniProId){
        this.qqMiniProId=qqMiniProId;
    }

    public String getQQMiniProId(){
        return this.qqMiniProId;
    }

    public void setQQMiniProPath(String qqMiniProPath){
        this.qqMiniProPath=qqMiniProPath;
    }

    public String getQQMiniProPath(){
        return this.qqMiniProPath;
    }

    public void setQQMiniProType(String qqMiniProType){
        this.qqMiniProType=qqMiniProType;
    }

    public String getQQMiniProType(){
        return this.qqMiniProType;
    }

    /**
     * dataURL, url, localUrl and fullPath are four separate strings that are never derived from
     * one another, so each must be set on its own.
     */
    private String dataURL;
    private String shareto;
    private String title;
    private String placeholder;
    private String content;
    private String messageContent;
    private String infoid;
    private String url;
    private String picurl;
    private String shareType;
    private String cateid;
    private String rootcateid;
    /**
     * The wxminipro fields use all-lowercase names, unlike the QQ fields, so the property names
     * derived from their getters match the field names exactly.
     */
    private String wxminiproid;
    private String wxminipropic;
    private String wxminipropath;
    private String localUrl;
    private String callback;
    private String fullPath;
    private String businessLine;
    /**
     * specialShare is a string while normalShare is a boolean, and the class does nothing to keep
     * the two consistent.
     */
    private String specialShare;
    private boolean normalShare; //标记是否是常规分享
    private boolean activityMode;//是否为活动模式

    public String getDataURL() {
        return dataURL;
    }

    public void setDataURL(String dataURL) {
        this.dataURL = dataURL;
    }

    public String getShareto() {
        return shareto;
    }

    public void setShareto(String shareto) {
        this.shareto = shareto;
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

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getInfoid() {
        return infoid;
    }

    public void setInfoid(String infoid) {
        this.infoid = infoid;
    }

    public String getCateid() {
        return cateid;
    }

    public void setCateid(String cateid) {
        this.cateid = cateid;
    }

    public String getRootcateid() {
        return rootcateid;
    }

    public void setRootcateid(String rootcateid) {
        this.rootcateid = rootcateid;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getWxminiproid() {
        return wxminiproid;
    }

    public void setWxminiproid(String wxminiproid) {
        this.wxminiproid = wxminiproid;
    }

    public String getWxminipropic() {
        return wxminipropic;
    }

    public void setWxminipropic(String wxminipropic) {
        this.wxminipropic = wxminipropic;
    }

    public String getWxminipropath() {
        return wxminipropath;
    }

    public void setWxminipropath(String wxminipropath) {
        this.wxminipropath = wxminipropath;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    /**
     * Boolean accessors use the is prefix, so the derived property names are normalShare and
     * activityMode, and both read false until they are set.
     */
    public boolean isNormalShare() {
        return normalShare;
    }

    public void setNormalShare(boolean normalShare) {
        this.normalShare = normalShare;
    }

    public String getSpecialShare() {
        return specialShare;
    }

    public void setSpecialShare(String specialShare) {
        this.specialShare = specialShare;
    }

    public String getBusinessLine() {
        return businessLine;
    }

    public void setBusinessLine(String businessLine) {
        this.businessLine = businessLine;
    }


    public boolean isActivityMode() {
        return activityMode;
    }

    /**
     * Stores the flag as given, and no other field changes when the mode is switched.
     */
    public void setActivityMode(boolean activityMode){
        this.activityMode = activityMode;
    }
}
