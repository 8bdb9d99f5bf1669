/*
 * Holds the area_input request, the page's candidate communities and the JS callback that receives
 * the chosen one.
 */
package com.dortefen.hybrid.oldpublishcommunityselect;

import com.dortefen.android.web.parse.ActionBean;

import java.util.List;

/**
 * area_input：发布页老逻辑的小区输入 {communityDatas:[{name, address, areaData:{id,name}, businessData:{id,name}}], callback}
 */
public class PublishInputBean extends ActionBean {

    public static final String ACTION = "area_input";

    /**
     * Null when the page sends no communityDatas array.
     */
    private List<CommunityBean> communityDatas;
    /**
     * Becomes "" when absent, and the controller then sends nothing back.
     */
    private String callback;

    public PublishInputBean() {
        super(ACTION);
    }

    public List<CommunityBean> getCommunityDatas() {
        return communityDatas;
    }

    public void setCommunityDatas(List<CommunityBean> communityDatas) {
        this.communityDatas = communityDatas;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    @Override
    public String help() {
        return "area_input: {communityDatas, callback}";
    }
}
