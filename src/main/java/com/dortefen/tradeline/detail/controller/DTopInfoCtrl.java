/*
 * Shows the bean's content as one accent-coloured 13sp notice on a light background. No view is
 * made when the bean or its content is missing or empty, so attachBean must have run first.
 */
package com.dortefen.tradeline.detail.controller;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.bean.DTopInfoBean;
import com.dortefen.tradeline.model.JumpDetailBean;

import java.util.HashMap;

/**
 * The notice bar above the detail list.
 */
public class DTopInfoCtrl extends DCtrl {

    private DTopInfoBean mBean;

    @Override
    public void attachBean(DBaseCtrlBean bean) {
        mBean = (DTopInfoBean) bean;
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent, JumpDetailBean jumpDetailBean, HashMap<String, String> resultAttrs) {
        if (mBean == null || TextUtils.isEmpty(mBean.content)) {
            return null;
        }
        TextView notice = DetailRows.text(context, mBean.content, 13, DetailRows.COLOR_ACCENT);
        // Sides get 12dp and top and bottom half that; at density 1.5 this is 18px at the sides
        // and 9px above and below.
        int pad = DetailRows.dp(context, 12);
        notice.setPadding(pad, pad / 2, pad, pad / 2);
        notice.setBackgroundColor(Color.parseColor("#FFF7F5"));
        return notice;
    }
}
