package com.dortefen.car.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.car.R;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.model.JumpDetailBean;

import java.util.HashMap;

/**
 * The last row of the car detail list, added after every area: the end-of-page line.
 */
public class DCarFootCtrl extends DCtrl {

    @Override
    public void attachBean(DBaseCtrlBean bean) {
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent, JumpDetailBean jumpDetailBean, HashMap<String, String> resultAttrs) {
        return inflate(context, R.layout.car_detail_foot_layout, parent);
    }
}
