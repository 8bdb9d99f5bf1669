/*
 * Converts a share bean from the walle ext model into the share api ShareInfoBean by copying each
 * field one at a time. Most fields go through getters and setters, while public fields such as
 * infoId and shareType are assigned directly. The list overload maps each element with the
 * single-bean method.
 */
package com.dortefen.share;

import com.dortefen.share.api.ShareInfoBean;

import java.util.ArrayList;
import java.util.List;

final class Mapping {
    /**
     * Always throws, so the class is used only through its static methods.
     */
    Mapping() {
        throw new RuntimeException("Converter Stub!");
    }

    /**
     * Returns null for null input. A field added to either bean is not carried over unless a line
     * for it is added here; each value is passed on as its getter returns it.
     */
    static ShareInfoBean from(com.dortefen.walle.ext.share.model.ShareInfoBean bean) {
        if (bean == null) return null;

        ShareInfoBean infoBean = new ShareInfoBean();
        infoBean.setType(bean.getType());
        infoBean.setCallback(bean.getCallback());
        infoBean.setTitle(bean.getTitle());
        infoBean.setUrl(bean.getUrl());
        infoBean.setPicUrl(bean.getPicUrl());
        infoBean.setPlaceholder(bean.getPlaceholder());
        infoBean.setContent(bean.getContent());
        infoBean.setShareto(bean.getShareto());
        infoBean.setExtshareto(bean.getExtshareto());
        infoBean.setPagetype(bean.getPagetype());
        infoBean.setLocalUrl(bean.getLocalUrl());
        infoBean.setParams(bean.getParams());
        infoBean.setSidDict(bean.getSidDict());
        infoBean.setAttrs(bean.getAttrs());
        infoBean.setDataURL(bean.getDataURL());
        infoBean.setThumburl(bean.getThumburl());
        infoBean.infoId = bean.infoId;
        infoBean.cateid = bean.cateid;
        infoBean.setFullPath(bean.getFullPath());
        infoBean.rootCateId = bean.rootCateId;
        infoBean.shareContent = bean.shareContent;
        infoBean.shareType = bean.shareType;
        infoBean.setCapture_type(bean.getCapture_type());
        // The source exposes this flag through an is-getter, while the target's setter keeps the
        // same underscored name.
        infoBean.setCapture_native_panels(bean.isCapture_native_panels());
        infoBean.setWxMiniProId(bean.getWxMiniProId());
        infoBean.setWxMiniProPath(bean.getWxMiniProPath());
        infoBean.setWxMiniProPic(bean.getWxMiniProPic());
        infoBean.setWxMiniProVersionType(bean.getWxMiniProVersionType());
        infoBean.setQQMiniProId(bean.getQQMiniProId());
        infoBean.setQQMiniProType(bean.getQQMiniProType());
        infoBean.setQQMiniProPath(bean.getQQMiniProPath());
        infoBean.setJumpProtocol(bean.getJumpProtocol());
        infoBean.setJumpJsonProtocol(bean.getJumpJsonProtocol());
        infoBean.setNormalShare(bean.getNormalShare());
        infoBean.setSpecialShare(bean.getSpecialShare());
        infoBean.setBusinessLine(bean.getBusinessLine());
        infoBean.setActivityMode(bean.getActivityMode());
        return infoBean;
    }

    /**
     * Never returns null: null or empty input gives a new empty list. Example: a three-element
     * list with a null second entry yields three entries in the same order, the second being null.
     */
    static ArrayList<ShareInfoBean> from(List<com.dortefen.walle.ext.share.model.ShareInfoBean> list) {
        if (list == null || list.size() == 0) return new ArrayList<ShareInfoBean>();

        // Sized to the input so that adding every element needs no resizing.
        ArrayList<ShareInfoBean> beans = new ArrayList<ShareInfoBean>(list.size());
        for (com.dortefen.walle.ext.share.model.ShareInfoBean bean : list) {
            beans.add(from(bean));
        }

        return beans;
    }
}
