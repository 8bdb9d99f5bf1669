/*
 * Holds everything a page passes for the info_share action. That covers what to share (title,
 * text, link, pictures), where to send it (type, shareto, extshareto), extra params, a data
 * address, a callback name and the fields of a WeChat mini program share. Every field is a plain
 * value with a getter and setter, and none is checked. The help sample lists only the basic keys,
 * so the other fields stay null, or false for activityMode, until they are set.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * The "info_share" action: what to share (title, text, url, picture, WeChat mini program) and where (type, shareto, extshareto).
 */
public class ShareInfoBean extends ActionBean {
    private String type;
    private String title;
    private String content;
    private String url;
    private String picUrl;
    private String localUrl;
    private String placeholder;
    private String pagetype;
    /**
     * shareto and extshareto are plain strings, so any list or code inside them is left to whoever
     * reads the bean.
     */
    private String shareto;
    private String extshareto;
    /**
     * Kept as a raw string and not parsed into a map or a JSON object here.
     */
    private String params;
    private String dataURL;
    private String callback;
    /**
     * This is a primitive, so a bean that was never set reads false. It is read through
     * getActivityMode, not isActivityMode.
     */
    private boolean activityMode;
    /**
     * The four wxMiniPro fields describe the mini program share. They have no defaults, and
     * nothing ties them to type or shareto.
     */
    private String wxMiniProId;
    private String wxMiniProPath;
    private String wxMiniProPic;
    /**
     * Kept as a string even though it names a version type, and no range of values is checked.
     */
    private String wxMiniProVersionType;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public String getPagetype() {
        return pagetype;
    }

    public void setPagetype(String pagetype) {
        this.pagetype = pagetype;
    }

    public String getShareto() {
        return shareto;
    }

    public void setShareto(String shareto) {
        this.shareto = shareto;
    }

    public String getExtshareto() {
        return extshareto;
    }

    public void setExtshareto(String extshareto) {
        this.extshareto = extshareto;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getDataURL() {
        return dataURL;
    }

    public void setDataURL(String dataURL) {
        this.dataURL = dataURL;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public boolean getActivityMode() {
        return activityMode;
    }

    public void setActivityMode(boolean activityMode) {
        this.activityMode = activityMode;
    }

    public String getWxMiniProId() {
        return wxMiniProId;
    }

    public void setWxMiniProId(String wxMiniProId) {
        this.wxMiniProId = wxMiniProId;
    }

    public String getWxMiniProPath() {
        return wxMiniProPath;
    }

    public void setWxMiniProPath(String wxMiniProPath) {
        this.wxMiniProPath = wxMiniProPath;
    }

    public String getWxMiniProPic() {
        return wxMiniProPic;
    }

    public void setWxMiniProPic(String wxMiniProPic) {
        this.wxMiniProPic = wxMiniProPic;
    }

    public String getWxMiniProVersionType() {
        return wxMiniProVersionType;
    }

    public void setWxMiniProVersionType(String wxMiniProVersionType) {
        this.wxMiniProVersionType = wxMiniProVersionType;
    }

    public static final String ACTION = "info_share";
    
    public ShareInfoBean() {
    super(ACTION);
    }
    
    @Override
    public String help() {
    // The sample covers only type, title, url, picurl and content, with the picture key written in
    // lower case.
    return "{\"action\":\"info_share\",\"type\":\"\",\"title\":\"\",\"url\":\"\",\"picurl\":\"\",\"content\":\"\"}";
    }
}
