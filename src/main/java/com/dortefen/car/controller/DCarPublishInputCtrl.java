/*
 * Handles a web page action that asks for text input. The parser class turns the action into a
 * DCarPublishInputBean. On the UI thread, a dialog controller is built for that bean, given a
 * result callback and shown. The result is escaped and run in the WebView as a call to the
 * callback name carried in the bean.
 */
package com.dortefen.car.controller;

import android.content.Context;
import android.content.Intent;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.car.model.DCarPublishInputBean;
import com.dortefen.car.parser.DCarPublishInputParser;

/**
 * 展示发布输入框，并将输入结果回调给网页
 */
public class DCarPublishInputCtrl extends RegisteredActionCtrl<DCarPublishInputBean> {

    private DCarPublishInputDialogCtrl mController;
    private Context mContext;

    public DCarPublishInputCtrl(CommonWebDelegate delegate) {
        super(delegate);
        // The context is the hosting fragment's activity, taken once at construction.
        mContext = fragment().getActivity();
    }

    @Override
    public Class getActionParserClass(String action) {
        return DCarPublishInputParser.class;
    }

    @Override
    public void dealActionInUIThread(final DCarPublishInputBean bean, final WubaWebView wubaWebView, WubaWebView.WebPageLoadCallBack callback) throws Exception {
        // A new dialog controller is made for each action and replaces the previous reference.
        mController = new DCarPublishInputDialogCtrl(mContext, bean);

        mController.setResponseCallback(new BaseInputController.ActionResponseCallback<String>() {
            @Override
            public void onResult(String result) {
                // escape the input so it stays inside the quoted JS string argument
                String safeResult = result == null ? null : result.replace("\\", "\\\\").replace("'", "\\'")
                        .replace("\n", "\\n").replace("\r", "\\r");
                // The && makes the page call the callback only if that name is defined; for
                // callback onInput and result it's, the script is javascript:onInput &&
                // onInput('it\'s'), and a null result becomes the text null.
                String script = String.format("javascript:%s && %s('%s')", bean.getCallback(),
                        bean.getCallback(), safeResult);
                wubaWebView.directLoadUrl(script);
            }
        });
        mController.show(bean);

    }

    public void onDestory() {
        mController = null;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data, WubaWebView wubaWebView) {
        // Returning false means this action handles no activity results.
        return false;
    }

}
