package com.dortefen.tradeline.detail.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.bean.DSharedInfoBean;
import com.dortefen.tradeline.model.JumpDetailBean;

import java.util.HashMap;

/**
 * Carries the "share" area of the detail data to the page (the top bar's share button); it shows
 * no row of its own.
 */
public class DShareInfoCtrl extends DCtrl {

    public DSharedInfoBean mShareInfoBean;

    @Override
    public void attachBean(DBaseCtrlBean bean) {
        mShareInfoBean = (DSharedInfoBean) bean;
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent, JumpDetailBean jumpDetailBean, HashMap<String, String> resultAttrs) {
        return null;
    }
}
