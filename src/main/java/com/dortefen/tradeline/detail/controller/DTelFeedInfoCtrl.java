/*
 * The parser hands this controller its bean through attachBean, and the page reads it back with
 * getmBean; onCreateView always returns null.
 */
package com.dortefen.tradeline.detail.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.bean.DTelFeedInfoBean;
import com.dortefen.tradeline.model.JumpDetailBean;

import java.util.HashMap;

/**
 * Carries the call-feedback data to the page (DetailBaseActivity#setFeedBackDialogData); it shows
 * no row of its own.
 */
public class DTelFeedInfoCtrl extends DCtrl {

    private DTelFeedInfoBean mBean;

    @Override
    public void attachBean(DBaseCtrlBean bean) {
        // The cast throws ClassCastException unless the parser pairs this controller with a
        // DTelFeedInfoBean.
        mBean = (DTelFeedInfoBean) bean;
    }

    /**
     * Returns null until attachBean has run.
     */
    public DTelFeedInfoBean getmBean() {
        return mBean;
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent, JumpDetailBean jumpDetailBean, HashMap<String, String> resultAttrs) {
        return null;
    }
}
