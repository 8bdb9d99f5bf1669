/*
 * Bridges the "changetab" web action to a listener: ChangeTabParser builds the bean, and
 * dealActionInUIThread forwards it unchanged to changTabByAction.
 */
package com.dortefen.car.hybrid.action;

import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.car.hybrid.beans.ChangeTabBean;
import com.dortefen.car.hybrid.parser.ChangeTabParser;

/**
 * The "changetab" web action: hands the parsed category to the listener, which shows the list tab.
 */
public class ChangeTabCtrl extends ActionCtrl<ChangeTabBean> {

    /**
     * Set once in the constructor; a null listener turns every action into a no-op.
     */
    private ChangeTabListener mListener;

    public ChangeTabCtrl(ChangeTabListener listener) {
        mListener = listener;
    }

    @Override
    public Class getActionParserClass(String action) {
        return ChangeTabParser.class;
    }

    @Override
    public void dealActionInUIThread(ChangeTabBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack callBack) throws Exception {
        // A null bean or a null listener is dropped silently, and the page gets no reply.
        if (mListener != null && bean != null) {
            mListener.changTabByAction(bean);
        }
    }

    public interface ChangeTabListener {
        void changTabByAction(ChangeTabBean changeTabBean);
    }
}
