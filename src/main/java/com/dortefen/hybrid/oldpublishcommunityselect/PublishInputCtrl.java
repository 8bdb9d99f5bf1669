/*
 * Handles area_input when the hosting activity implements IStartCommunity. A single
 * CommunityController is created on first use and reused. Each action stores the latest bean and
 * web view, which the selection listener reads when a community is picked, sending it to the
 * page's callback as Gson JSON.
 */
package com.dortefen.hybrid.oldpublishcommunityselect;

import android.app.Activity;
import android.text.TextUtils;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.google.gson.Gson;

/**
 * area_input：发布页老逻辑的小区输入。页面（实现 {@link IStartCommunity} 的 Activity）弹出小区补全框，
 * 选中后回调 callback(小区 json：name, address, areaData, businessData)。
 */
public class PublishInputCtrl extends RegisteredActionCtrl<PublishInputBean> {

    private CommunityController mCommunityController;
    private PublishInputBean mBean;
    private WubaWebView mWebView;

    public PublishInputCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public void dealActionInUIThread(PublishInputBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        Activity activity = fragment() == null ? null : fragment().getActivity();
        // Any other host ignores the action and shows no dialog.
        if (!(activity instanceof IStartCommunity)) {
            return;
        }
        // The listener reads these fields, not its creation arguments, so the reused controller
        // always answers the latest page and callback.
        mBean = bean;
        mWebView = webView;
        if (mCommunityController == null) {
            mCommunityController = new CommunityController(activity, (IStartCommunity) activity,
                    new CommunityController.OnSelectedSuccessListener() {
                        @Override
                        public void onSelectedSuccess(PublishInputBean data, CommunityBean community) {
                            // Uses the bean the controller hands back, falling back to the last
                            // one received.
                            PublishInputBean current = data != null ? data : mBean;
                            if (current == null || TextUtils.isEmpty(current.getCallback())
                                    || mWebView == null || mWebView.isRecycled()) {
                                return;
                            }
                            // With callback "onArea" this loads
                            // javascript:onArea({"name":"...","address":"...",...}).
                            mWebView.directLoadUrl("javascript:" + current.getCallback()
                                    + "(" + new Gson().toJson(community) + ")");
                        }
                    });
        }
        mCommunityController.show(bean);
    }

    @Override
    public Class getActionParserClass(String action) {
        return PublishInputParser.class;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCommunityController != null) {
            // Lets the controller release its own resources when the page goes away.
            mCommunityController.destory();
        }
    }
}
