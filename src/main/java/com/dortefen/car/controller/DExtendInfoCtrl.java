/*
 * Holds the bean the detail framework attaches but shows nothing: onCreateView always returns
 * null, and attachBean only casts the incoming bean to DExtendInfoBean and keeps it in the public
 * mBean field for other code to read.
 */
package com.dortefen.car.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.car.model.DExtendInfoBean;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.model.JumpDetailBean;

import java.util.HashMap;

/**
 * 车源基础数据
 */
@Deprecated
public class DExtendInfoCtrl extends DCtrl {

    public static String TAG_NAME = "extend";

    public DExtendInfoBean mBean;

    @Override
    public View onCreateView(Context context, ViewGroup parent, JumpDetailBean jumpDetailBean, HashMap hashMap) {
        return null;
    }

    @Override
    public void attachBean(DBaseCtrlBean bean) {
        // The cast throws ClassCastException if any other bean type is attached.
        mBean = (DExtendInfoBean) bean;
    }
}
