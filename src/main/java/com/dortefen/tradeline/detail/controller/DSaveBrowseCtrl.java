/*
 * When the detail page builds its rows, this controller writes the post's browse record through
 * the shared DataCore browse DAO on a separate thread.
 */
package com.dortefen.tradeline.detail.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.database.client.DataCore;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.bean.DBrowseBean;
import com.dortefen.tradeline.model.JumpDetailBean;

import java.util.HashMap;

/**
 * Saves the post shown by the detail page to the browse history when the page builds it; it
 * adds no view.
 */
public class DSaveBrowseCtrl extends DCtrl {

    private DBrowseBean mBean;

    @Override
    public void attachBean(DBaseCtrlBean bean) {
        // The cast throws ClassCastException if a bean of another type is attached.
        mBean = (DBrowseBean) bean;
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent, JumpDetailBean jumpDetailBean, HashMap<String, String> resultAttrs) {
        // Nothing is saved when no bean was attached or the bean carries no browse record.
        if (mBean != null && mBean.browseBean != null) {
            // The save runs off the calling thread so the database write does not delay building
            // the page.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DataCore.getInstance().getBrowseDAO().saveBrowse(mBean.browseBean);
                }
            }, "save-browse").start();
        }
        return null;
    }
}
