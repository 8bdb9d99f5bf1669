/*
 * Builds the tool-button row of a detail page from the bean attached beforehand. attachBean stores
 * the bean, and onCreateView turns each tool into an equal-width accent-coloured text button
 * inside one horizontal block. Tapping a button opens that tool's transfer target through
 * PageTransferManager, and no view is made when there is no bean or no tools.
 */
package com.dortefen.tradeline.detail.controller;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.bean.DToolAreaBean;
import com.dortefen.tradeline.model.JumpDetailBean;

import java.util.HashMap;

/**
 * The tool buttons of a detail page, side by side; each opens its page.
 */
public class DToolAreaCtrl extends DCtrl {

    private DToolAreaBean mBean;

    @Override
    public void attachBean(DBaseCtrlBean bean) {
        // The cast throws ClassCastException for a bean of any other type, and attachBean must run
        // before onCreateView or the row is skipped.
        mBean = (DToolAreaBean) bean;
    }

    @Override
    public View onCreateView(final Context context, ViewGroup parent, JumpDetailBean jumpDetailBean, HashMap<String, String> resultAttrs) {
        // Returns null, so no view, when the bean, its tool list or the list's contents are
        // missing.
        if (mBean == null || mBean.tools == null || mBean.tools.isEmpty()) {
            return null;
        }
        LinearLayout root = DetailRows.block(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        for (final DToolAreaBean.Tool tool : mBean.tools) {
            TextView button = DetailRows.text(context, tool.title, 14, DetailRows.COLOR_ACCENT);
            button.setGravity(Gravity.CENTER);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tool without a transfer target is still shown, but tapping it does
                    // nothing.
                    if (tool.transferBean != null) {
                        PageTransferManager.jump(context, tool.transferBean);
                    }
                }
            });
            // Width 0 with weight 1 splits the row evenly: with three tools, each takes a third of
            // the width inside the block's padding, whatever its title length.
            root.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return root;
    }
}
