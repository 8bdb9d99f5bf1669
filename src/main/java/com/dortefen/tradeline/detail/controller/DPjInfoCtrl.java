package com.dortefen.tradeline.detail.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.bean.DPjInfoBean;
import com.dortefen.tradeline.model.JumpDetailBean;

import java.util.HashMap;

/**
 * The comments row of a detail page (title and count); a tap opens the comments.
 */
public class DPjInfoCtrl extends DCtrl {

    private DPjInfoBean mBean;

    @Override
    public void attachBean(DBaseCtrlBean bean) {
        mBean = (DPjInfoBean) bean;
    }

    @Override
    public View onCreateView(final Context context, ViewGroup parent, JumpDetailBean jumpDetailBean, HashMap<String, String> resultAttrs) {
        if (mBean == null) {
            return null;
        }
        LinearLayout root = DetailRows.block(context);
        String title = TextUtils.isEmpty(mBean.title) ? "评价" : mBean.title;
        root.addView(DetailRows.text(context, TextUtils.isEmpty(mBean.count) ? title : title + "（" + mBean.count + "）",
                15, DetailRows.COLOR_TEXT));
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
