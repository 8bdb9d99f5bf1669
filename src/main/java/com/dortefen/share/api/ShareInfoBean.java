package com.dortefen.share.api;

import java.io.Serializable;

/**
 * 分享组件的一次分享：内容、链接、图片、目标平台（shareto，逗号分隔：WEIXIN、FRIENDS、QQ、SINA）与小程序参数
 */
public class ShareInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String infoId;
    public String cateid;
    public String rootCateId;
    public String shareContent;
    public String shareType;
    private String type;
    private String title;
    private String content;
    private String url;
    private String picUrl;
    private String placeholder;
    private String shareto;
    private String extshareto;
    private String callback;
    private String pagetype;
    private String localUrl;
    private String params;
    private String sidDict;
    private String attrs;
    private String thumburl;
    private String fullPath;
    private String dataURL;
    private String capture_type;
    private String wxMiniProId;
    private String wxMiniProPath;
    private String wxMiniProPic;
    private String wxMiniProVersionType;
    private String QQMiniProId;
    private String QQMiniProType;
    private String QQMiniProPath;
    private String jumpProtocol;
    private String jumpJsonProtocol;
    private String normalShare;
    private String specialShare;
    private String businessLine;
    private String activityMode;
    private boolean capture_native_panels;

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

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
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

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public void setPagetype(String pagetype) {
        this.pagetype = pagetype;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setSidDict(String sidDict) {
        this.sidDict = sidDict;
    }

    public void setAttrs(String attrs) {
        this.attrs = attrs;
    }

    public String getThumburl() {
        return thumburl;
    }

    public void setThumburl(String thumburl) {
        this.thumburl = thumburl;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public void setDataURL(String dataURL) {
        this.dataURL = dataURL;
    }

    public void setCapture_type(String capture_type) {
        this.capture_type = capture_type;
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

    public void setWxMiniProPic(String wxMiniProPic) {
        this.wxMiniProPic = wxMiniProPic;
    }

    public void setWxMiniProVersionType(String wxMiniProVersionType) {
        this.wxMiniProVersionType = wxMiniProVersionType;
    }

    public void setQQMiniProId(String QQMiniProId) {
        this.QQMiniProId = QQMiniProId;
    }

    public void setQQMiniProType(String QQMiniProType) {
        this.QQMiniProType = QQMiniProType;
    }

    public void setQQMiniProPath(String QQMiniProPath) {
        this.QQMiniProPath = QQMiniProPath;
    }

    public void setJumpProtocol(String jumpProtocol) {
        this.jumpProtocol = jumpProtocol;
    }

    public void setJumpJsonProtocol(String jumpJsonProtocol) {
        this.jumpJsonProtocol = jumpJsonProtocol;
    }

    public void setNormalShare(String normalShare) {
        this.normalShare = normalShare;
    }

    public void setSpecialShare(String specialShare) {
        this.specialShare = specialShare;
    }

    public void setBusinessLine(String businessLine) {
        this.businessLine = businessLine;
    }

    public void setActivityMode(String activityMode) {
        this.activityMode = activityMode;
    }

    public void setCapture_native_panels(boolean capture_native_panels) {
        this.capture_native_panels = capture_native_panels;
    }
}
