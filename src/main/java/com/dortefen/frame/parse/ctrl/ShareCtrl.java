/*
 * Hands a page's share request to the share component. Two classes share the name ShareInfoBean.
 * The parser fills the page-side one from JSON, and dealActionInUIThread copies every field into
 * the share model's one before calling ShareUtils.share. Adding a share field means touching both
 * the parser and the copy.
 */
package com.dortefen.frame.parse.ctrl;

import android.content.Context;
import android.text.TextUtils;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.parse.beans.ShareInfoBean;
import com.dortefen.walle.ext.share.ShareUtils;
import org.json.JSONObject;

/**
 * info_share：页面发起分享，内容交给分享组件
 */
public class ShareCtrl extends ActionCtrl<ShareInfoBean> {

    private final Context mContext;

    public ShareCtrl(Context context) {
        mContext = context;
    }

    @Override
    public void dealActionInUIThread(ShareInfoBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // Without a context nothing is shared and the page gets no reply.
        if (mContext == null) {
            return;
        }
        // The full name is needed because the simple name already means the imported page-side
        // bean.
        com.dortefen.walle.ext.share.model.ShareInfoBean info = new com.dortefen.walle.ext.share.model.ShareInfoBean();
        info.setType(bean.getType());
        info.setTitle(bean.getTitle());
        info.setContent(bean.getContent());
        info.setUrl(bean.getUrl());
        info.setPicUrl(bean.getPicUrl());
        info.setLocalUrl(bean.getLocalUrl());
        info.setPlaceholder(bean.getPlaceholder());
        info.setPagetype(bean.getPagetype());
        info.setShareto(bean.getShareto());
        info.setExtshareto(bean.getExtshareto());
        info.setParams(bean.getParams());
        info.setDataURL(bean.getDataURL());
        // The callback name is only passed on. This class never calls the page itself.
        info.setCallback(bean.getCallback());
        info.setWxMiniProId(bean.getWxMiniProId());
        info.setWxMiniProPath(bean.getWxMiniProPath());
        info.setWxMiniProPic(bean.getWxMiniProPic());
        info.setWxMiniProVersionType(bean.getWxMiniProVersionType());
        ShareUtils.share(mContext, info);
    }

    @Override
    public Class getActionParserClass(String action) {
        return ShareInfoParser.class;
    }

    public static class ShareInfoParser extends WebActionParser<ShareInfoBean> {
        @Override
        public ShareInfoBean parseWebjson(JSONObject jsonObject) throws Exception {
            // Each absent key becomes "", so the share component receives empty strings instead of
            // nulls.
            ShareInfoBean bean = new ShareInfoBean();
            bean.setType(jsonObject.optString("type"));
            bean.setTitle(jsonObject.optString("title"));
            bean.setContent(jsonObject.optString("content"));
            bean.setUrl(jsonObject.optString("url"));
            bean.setPicUrl(jsonObject.optString("picurl"));
            bean.setLocalUrl(jsonObject.optString("localurl"));
            bean.setPlaceholder(jsonObject.optString("placeholder"));
            bean.setPagetype(jsonObject.optString("pagetype"));
            bean.setShareto(jsonObject.optString("shareto"));
            bean.setExtshareto(jsonObject.optString("extshareto"));
            bean.setParams(jsonObject.optString("params"));
            // Keys are case-sensitive, and this is the only one in mixed case. Sending "dataurl"
            // leaves the field empty.
            bean.setDataURL(jsonObject.optString("dataURL"));
            bean.setCallback(jsonObject.optString("callback"));
            // The mini-program keys are all lower case in the JSON, for example "wxminiproid".
            bean.setWxMiniProId(jsonObject.optString("wxminiproid"));
            bean.setWxMiniProPath(jsonObject.optString("wxminipropath"));
            bean.setWxMiniProPic(jsonObject.optString("wxminipropic"));
            bean.setWxMiniProVersionType(jsonObject.optString("wxminiproversiontype"));
            return bean;
        }
    }
}
