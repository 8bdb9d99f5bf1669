package com.dortefen.tradeline.detail.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dortefen.tradeline.detail.bean.DAttrInfoBean;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.model.JumpDetailBean;

import java.util.HashMap;

/**
 * The attribute rows of a detail page: one "name: value" line each.
 */
public class DAttrInfoCtrl extends DCtrl {

    private DAttrInfoBean mBean;

    @Override
    public void attachBean(DBaseCtrlBean bean) {
        mBean = (DAttrInfoBean) bean;
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent, JumpDetailBean jumpDetailBean, HashMap<String, String> resultAttrs) {
        if (mBean == null || mBean.attrs == null || mBean.attrs.isEmpty()) {
            return null;
        }
        LinearLayout root = DetailRows.block(context);
        if (!TextUtils.isEmpty(mBean.title)) {
            root.addView(DetailRows.text(context, mBean.title, 16, DetailRows.COLOR_TEXT));
        }
        for (DAttrInfoBean.Attr attr : mBean.attrs) {
            root.addView(DetailRows.text(context, attr.name + "：" + (attr.value == null ? "" : attr.value), 14, DetailRows.COLOR_MINOR));
        }
        return root;
    }
}
