package com.dortefen.frame.parse.ctrls;

import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.parse.beans.DataScopeBean;
import com.dortefen.frame.parse.parses.DataScopeParser;

/**
 * The "datascope" action of a nearby list: keeps the distance the list covers, which the map
 * view of the list reads.
 */
public class DataScopeCtrl extends ActionCtrl<DataScopeBean> {

    private DataScopeBean mDataScopeBean;

    @Override
    public void dealActionInUIThread(DataScopeBean bean, WubaWebView webView,
                                     WubaWebView.WebPageLoadCallBack pageLoadCallBack) {
        mDataScopeBean = bean;
    }

    @Override
    public Class getActionParserClass(String action) {
        return DataScopeParser.class;
    }

    /**
     * The last data scope the list sent, or null.
     */
    public DataScopeBean getDataScopeBean() {
        return mDataScopeBean;
    }
}
