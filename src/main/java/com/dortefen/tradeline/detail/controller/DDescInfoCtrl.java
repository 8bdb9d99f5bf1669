package com.dortefen.tradeline.detail.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.bean.DDescInfoBean;
import com.dortefen.tradeline.model.JumpDetailBean;

import java.util.HashMap;

/**
 * The description row of a detail page: heading and text.
 */
public class DDescInfoCtrl extends DCtrl {

    private DDescInfoBean mBean;

    @Override
    public void attachBean(DBaseCtrlBean bean) {
        mBean = (DDescInfoBean) bean;
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent, JumpDetailBean jumpDetailBean, HashMap<String, String> resultAttrs) {
        if (mBean == null || TextUtils.isEmpty(mBean.content)) {
            return null;
        }
        LinearLayout root = DetailRows.block(context);
        if (!TextUtils.isEmpty(mBean.title)) {
            root.addView(DetailRows.text(context, mBean.title, 16, DetailRows.COLOR_TEXT));
        }
        root.addView(DetailRows.text(context, mBean.content, 14, DetailRows.COLOR_TEXT));
        return root;
    }
}
