/*
 * Applies set_left_btn to the fragment's title bar and keeps the last bean. Later back and close
 * presses then go to the page's JS callbacks through invokeBack and invokeClose. reset restores
 * the defaults, which are back shown and close hidden, and returns both presses to normal
 * handling.
 */
package com.dortefen.hybrid.leftbtn;

import android.text.TextUtils;
import android.view.View;

import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.baseui.TitlebarHolder;
import com.dortefen.frame.message.MessageBaseFragment;

/**
 * set_left_btn：按页面的设置显示标题栏的返回/关闭按钮；设置了js回调时，返回和关闭交给页面处理
 */
public class TitleLeftBtnCtrl extends ActionCtrl<TitleLeftBtnBean> {

    private final MessageBaseFragment mFragment;
    /**
     * The last applied bean, or null after reset or before any action arrives.
     */
    public TitleLeftBtnBean titleLeftBtnBean;

    public TitleLeftBtnCtrl(MessageBaseFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void dealActionInUIThread(TitleLeftBtnBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // Stored before applying, so invokeBack and invokeClose see the new callbacks even when
        // the title bar is missing.
        titleLeftBtnBean = bean;
        applyToTitleBar(bean);
    }

    private void applyToTitleBar(TitleLeftBtnBean bean) {
        TitlebarHolder holder = mFragment.getTitlebarHolder();
        // With no title bar holder nothing is shown or hidden, but the callbacks still apply.
        if (holder == null) {
            return;
        }
        if (holder.mLeftBtn != null) {
            // A null bean means the defaults, which show the back button.
            holder.mLeftBtn.setVisibility(bean == null || bean.back.visible ? View.VISIBLE : View.GONE);
        }
        if (holder.mLeftTxtCloseBtn != null) {
            boolean showClose = bean != null && bean.close.visible;
            holder.mLeftTxtCloseBtn.setVisibility(showClose ? View.VISIBLE : View.GONE);
            if (showClose) {
                // The label is changed only when the button is shown.
                holder.mLeftTxtCloseBtn.setText(bean.close.text);
            }
        }
    }

    /**
     * 新页面加载时恢复默认的返回/关闭
     */
    public void reset() {
        titleLeftBtnBean = null;
        applyToTitleBar(null);
    }

    /**
     * 有返回回调时交给页面处理并返回true
     */
    public boolean invokeBack(WubaWebView webView, boolean isClick) {
        // False tells the caller to go back as usual, when no bean, no callback or no web view is
        // available.
        if (titleLeftBtnBean == null || TextUtils.isEmpty(titleLeftBtnBean.back.callback) || webView == null) {
            return false;
        }
        // The argument is 1 for a title-bar tap and 0 otherwise, so callback "goBack" becomes
        // javascript:goBack(1) on a tap.
        webView.directLoadUrl("javascript:" + titleLeftBtnBean.back.callback + "(" + (isClick ? 1 : 0) + ")");
        return true;
    }

    /**
     * 有关闭回调时交给页面处理并返回true
     */
    public boolean invokeClose(WubaWebView webView) {
        if (titleLeftBtnBean == null || TextUtils.isEmpty(titleLeftBtnBean.close.callback) || webView == null) {
            return false;
        }
        // Same false rule as invokeBack, and the close callback is called with no arguments.
        webView.directLoadUrl("javascript:" + titleLeftBtnBean.close.callback + "()");
        return true;
    }

    @Override
    public Class getActionParserClass(String action) {
        return TitleLeftBtnParser.class;
    }
}
