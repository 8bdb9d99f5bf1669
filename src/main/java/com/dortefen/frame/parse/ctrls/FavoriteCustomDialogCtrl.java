/*
 * Routes the dialog action on the guess-you-like page to that fragment's confirmDialog; the
 * inherited CustomDialogCtrl handling is never called, and the Activity given to it is read from
 * the fragment at construction.
 */
package com.dortefen.frame.parse.ctrls;

import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.parse.beans.CustomDialogBean;
import com.dortefen.frame.parse.ctrl.CustomDialogCtrl;
import com.dortefen.push.GuessFavoriteFragment;

/**
 * 猜你喜欢页的 dialog 动作：页面要求的对话框由猜你喜欢页自己开（confirmDialog，确定后回首页）
 */
public class FavoriteCustomDialogCtrl extends CustomDialogCtrl {

    private final GuessFavoriteFragment mFragment;

    public FavoriteCustomDialogCtrl(GuessFavoriteFragment fragment) {
        super(fragment.getActivity());
        mFragment = fragment;
    }

    @Override
    public void dealActionInUIThread(CustomDialogBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) {
        mFragment.confirmDialog(bean);
    }
}
