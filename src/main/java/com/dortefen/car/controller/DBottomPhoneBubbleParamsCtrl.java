package com.dortefen.car.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.car.model.DBottomPhoneBubbleParamsBean;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.model.JumpDetailBean;

import java.util.HashMap;

/**
 * The bubble shown over the phone button of the detail bottom bar: its type, delay and text. It adds no view; the detail page reads bean.
 */
public class DBottomPhoneBubbleParamsCtrl extends DCtrl {

    public static final String TAG_NAME = "bottom_phone_bubble_params";

    public DBottomPhoneBubbleParamsBean bean;

    @Override
    public void attachBean(DBaseCtrlBean dBaseCtrlBean) {
        bean = (DBottomPhoneBubbleParamsBean) dBaseCtrlBean;
    }

    @Override
    public View onCreateView(Context context, ViewGroup viewGroup, JumpDetailBean jumpDetailBean, HashMap<String, String> hashMap) {
        return null;
    }
}
