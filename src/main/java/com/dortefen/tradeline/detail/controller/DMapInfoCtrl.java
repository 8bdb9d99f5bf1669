package com.dortefen.tradeline.detail.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.bean.DMapInfoBean;
import com.dortefen.tradeline.model.JumpDetailBean;

import java.util.HashMap;

/**
 * The address row of a detail page; a tap opens its map page.
 */
public class DMapInfoCtrl extends DCtrl {

    private DMapInfoBean mBean;

    @Override
    public void attachBean(DBaseCtrlBean bean) {
        mBean = (DMapInfoBean) bean;
    }

    @Override
    public View onCreateView(final Context context, ViewGroup parent, JumpDetailBean jumpDetailBean, HashMap<String, String> resultAttrs) {
        if (mBean == null || TextUtils.isEmpty(mBean.address)) {
            return null;
        }
        LinearLayout root = DetailRows.block(context);
        root.addView(DetailRows.text(context, TextUtils.isEmpty(mBean.title) ? "位置" : mBean.title, 14, DetailRows.COLOR_MINOR));
        root.addView(DetailRows.text(context, mBean.address, 14, DetailRows.COLOR_TEXT));
        if (mBean.transferBean != null) {
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageTransferManager.jump(context, mBean.transferBean);
                }
            });
        }
        return root;
    }
}
