/*
 * Carries the call that opens the community picker on the publish page: the category id and the JS
 * callback that receives the selection.
 */
package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 发布页打开小区选择框：所属类别和选中后的回调
 */
public class PublishCommunitySelectBean extends ActionBean {

    private String cateId;
    private String callback;

    public PublishCommunitySelectBean(String action) {
        super(action);
    }

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    @Override
    public String help() {
        // The help text lists only the fields and names no action.
        return "community select: {cateid, callback}";
    }
}
