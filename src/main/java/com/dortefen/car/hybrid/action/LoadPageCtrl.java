/*
 * Bridges the "dalei_car_click" web action to a listener: LoadPageParser builds the bean, and
 * dealActionInUIThread forwards it unchanged to daleiClick.
 */
package com.dortefen.car.hybrid.action;

import android.content.Context;

import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.car.hybrid.beans.LoadPageBean;
import com.dortefen.car.hybrid.parser.LoadPageParser;

/**
 * The "dalei_car_click" web action: hands the tapped category entry to the listener.
 */
public class LoadPageCtrl extends ActionCtrl<LoadPageBean> {

    private Context mContext;
    /**
     * Set once in the constructor; a null listener turns every action into a no-op.
     */
    private DaleiCarClickListener mListener;

    public LoadPageCtrl(Context context, DaleiCarClickListener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    public Class getActionParserClass(String action) {
        return LoadPageParser.class;
    }

    @Override
    public void dealActionInUIThread(LoadPageBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack callBack) throws Exception {
        // A null bean or a null listener is dropped silently, and the page gets no reply.
        if (mListener != null && bean != null) {
            mListener.daleiClick(bean);
        }
    }

    public interface DaleiCarClickListener {
        void daleiClick(LoadPageBean pageBean);
    }
}
