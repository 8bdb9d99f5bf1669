package com.dortefen.tradeline.detail.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.bean.DWebLogBean;
import com.dortefen.tradeline.model.JumpDetailBean;

import java.util.HashMap;

/**
 * Carries the "weblog" area to the page, which writes its logs (DetailBaseActivity#handleWebLog);
 * it shows no row.
 */
public class DWebLogCtrl extends DCtrl {

    public DWebLogBean mWebLogBean;

    @Override
    public void attachBean(DBaseCtrlBean bean) {
        mWebLogBean = (DWebLogBean) bean;
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent, JumpDetailBean jumpDetailBean, HashMap<String, String> resultAttrs) {
        return null;
    }
}
