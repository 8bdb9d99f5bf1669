/*
 * Shows or hides the floating entry over a list for each floatlayout action: FloatLayoutParser
 * builds the bean, and dealActionInUIThread sets the entry's text and tap target or hides the
 * layout.
 */
package com.dortefen.frame.parse.ctrls;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.parse.beans.FloatLayoutBean;
import com.dortefen.frame.parse.parses.FloatLayoutParser;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;

/**
 * The "floatlayout" action of a category list page: shows the floating entry over the list with
 * the page's text (a tap opens the page's jump protocol), or hides it.
 */
public class FloatLayoutCtrl extends ActionCtrl<FloatLayoutBean> {

    private final RelativeLayout mFloatLayout;

    public FloatLayoutCtrl(RelativeLayout floatLayout) {
        mFloatLayout = floatLayout;
    }

    @Override
    public void dealActionInUIThread(final FloatLayoutBean bean, WubaWebView webView,
                                     WubaWebView.WebPageLoadCallBack pageLoadCallBack) {
        if (mFloatLayout == null) {
            return;
        }
        // Hiding wins when isShow is false or the text is empty, so a shown entry never has blank
        // text.
        if (!bean.isShow() || TextUtils.isEmpty(bean.getText())) {
            mFloatLayout.setVisibility(View.GONE);
            return;
        }
        TextView entry = (TextView) mFloatLayout.findViewById(R.id.infolist_float_text);
        entry.setText(bean.getText());
        // Each shown action replaces the listener, so a tap uses the jump of the latest action; an
        // empty jump makes the tap do nothing.
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(bean.getJumpAction())) {
                    PageTransferManager.jump(v.getContext(), bean.getJumpAction(), new int[0]);
                }
            }
        });
        // The entry is made visible only after its text and listener are set.
        mFloatLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public Class getActionParserClass(String action) {
        return FloatLayoutParser.class;
    }
}
