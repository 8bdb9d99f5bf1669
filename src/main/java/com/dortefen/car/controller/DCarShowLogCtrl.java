/*
 * Declares a detail-page block that only carries a log bean and shows nothing. attachBean stores
 * the bean and getBean returns it, or null before attachment. onCreateView gives no view.
 */
package com.dortefen.car.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.car.model.DCarShowLogBean;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.model.JumpDetailBean;

import java.util.HashMap;

/**
 * 逻辑块单纯用于细节页展示日志,不显示
 */
public class DCarShowLogCtrl extends DCtrl {

    public static final String TAG_NAME = "carshowlog";

    private DCarShowLogBean mBean;

    @Override
    public void attachBean(DBaseCtrlBean iBean) {
        mBean = (DCarShowLogBean)iBean;
    }

    public DBaseCtrlBean getBean() {
        return mBean;
    }

    @Override
    public View onCreateView(Context context, ViewGroup viewGroup, JumpDetailBean jumpDetailBean, HashMap hashMap) {
        // No layout is inflated, so this block has no view of its own on the page.
        return null;
    }
}
