/*
 * Holds the title bar data of a detail page without drawing anything. attachBean casts the bean to
 * DTitleBarInfoBean and keeps it in a public field, and onCreateView returns null.
 */
package com.dortefen.car.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.car.model.DTitleBarInfoBean;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.model.JumpDetailBean;

import java.util.HashMap;

public class DTitleBarInfoCtrl extends DCtrl{


    public  static final String TAG_NAME = "titleinfo";

    public static final String TAG_NAME_YX = "ux_nav_bar";

    public DTitleBarInfoBean mTitleBarInfoBean;


    @Override
    public void attachBean(DBaseCtrlBean dBaseCtrlBean) {
        // The cast throws ClassCastException for any other bean type.
        mTitleBarInfoBean = (DTitleBarInfoBean) dBaseCtrlBean;

    }

    @Override
    public View onCreateView(Context context, ViewGroup viewGroup, JumpDetailBean jumpDetailBean, HashMap<String, String> hashMap) {
        return null;
    }
}
