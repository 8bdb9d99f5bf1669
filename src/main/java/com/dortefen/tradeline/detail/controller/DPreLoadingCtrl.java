package com.dortefen.tradeline.detail.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.tradeline.R;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.model.JumpDetailBean;
import com.dortefen.views.RequestLoadingWeb;

import java.util.HashMap;

/**
 * The loading row of a detail page shown while its full data load (the page's loading panel,
 * layout public_requestloading_web): loading, or an error with "try again".
 */
public class DPreLoadingCtrl extends DCtrl {

    private RequestLoadingWeb mRequestLoading;
    private View.OnClickListener mAgainListener;
    private int mStatus = RequestLoadingWeb.STATUS_IN_LOADING;

    @Override
    public void attachBean(DBaseCtrlBean bean) {
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent, JumpDetailBean jumpDetailBean, HashMap<String, String> resultAttrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.public_requestloading_web, parent, false);
        mRequestLoading = new RequestLoadingWeb(view);
        mRequestLoading.setAgainListener(mAgainListener);
        setStatus(mStatus);
        return view;
    }

    public void setAgainListener(View.OnClickListener listener) {
        mAgainListener = listener;
        if (mRequestLoading != null) {
            mRequestLoading.setAgainListener(listener);
        }
    }

    public void statuesToInLoading() {
        setStatus(RequestLoadingWeb.STATUS_IN_LOADING);
    }

    /**
     * @param status a RequestLoadingWeb status (STATUS_IN_LOADING, STATUS_ERROR, …)
     */
    public void setStatus(int status) {
        mStatus = status;
        if (mRequestLoading == null) {
            return;
        }
        if (status == RequestLoadingWeb.STATUS_IN_LOADING) {
            mRequestLoading.statuesToInLoading();
        } else if (status == RequestLoadingWeb.STATUS_ERROR) {
            mRequestLoading.statuesToError();
        } else {
            mRequestLoading.statuesToNormal();
        }
    }
}
