package com.dortefen.car.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.car.model.DianpingParamsBean;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.model.JumpDetailBean;

import java.util.HashMap;

/**
 * Review (dianping) parameters of the car detail: merchant flags, user, source and the review keys the page passes on. It adds no view; the detail page reads bean.
 */
public class DDianpingParamsCtrl extends DCtrl {

    public static final String TAG_NAME = "dianping_params";

    public DianpingParamsBean bean;

    @Override
    public void attachBean(DBaseCtrlBean dBaseCtrlBean) {
        bean = (DianpingParamsBean) dBaseCtrlBean;
    }

    @Override
    public View onCreateView(Context context, ViewGroup viewGroup, JumpDetailBean jumpDetailBean, HashMap<String, String> hashMap) {
        return null;
    }
}
