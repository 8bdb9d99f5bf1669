package com.dortefen.car.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.car.model.DMoreInfoBean;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.model.JumpDetailBean;

import java.util.HashMap;

/**
 * The entries of the detail title bar's "more" menu and the unread message count. It adds no view; the detail page reads mMoreInfoBean.
 */
public class DMoreInfoCtrl extends DCtrl {

    public static final String TAG_NAME = "more_info";

    public DMoreInfoBean mMoreInfoBean;

    @Override
    public void attachBean(DBaseCtrlBean dBaseCtrlBean) {
        mMoreInfoBean = (DMoreInfoBean) dBaseCtrlBean;
    }

    @Override
    public View onCreateView(Context context, ViewGroup viewGroup, JumpDetailBean jumpDetailBean, HashMap<String, String> hashMap) {
        return null;
    }
}
