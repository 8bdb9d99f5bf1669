/*
 * Contract by which a host screen opens a community picker for a publish page, given the JS
 * callback name, a context and the parsed request bean.
 */
package com.dortefen.hybrid.ctrls;

import android.content.Context;

import com.dortefen.hybrid.beans.PublishCommunitySelectBean;

/**
 * 能为发布页打开小区选择框的页面（Activity）
 */
public interface IPublishStartCommunitySelect {
    void showCommunityDialog(String callback, Context context, PublishCommunitySelectBean bean);
}
