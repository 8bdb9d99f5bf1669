/*
 * Supplies WebErrorView with the hybrid_net_err_view layout and exposes two of its children:
 * err_view as the error view and net_diagnose_btn as the diagnose view.
 */
package com.dortefen.frame.message.view;

import android.content.Context;
import android.view.View;

import com.dortefen.android.web.webview.internal.WebErrorView;
import com.dortefen.basicbusiness.R;

public class MessageWebErrorView extends WebErrorView {

    public MessageWebErrorView(Context context) {
        super(context, R.layout.hybrid_net_err_view);
    }

    @Override
    public View getErrView() {
        return getView().findViewById(R.id.err_view);
    }

    @Override
    public View getDignoseView() {
        return getView().findViewById(R.id.net_diagnose_btn);
    }
}
