/*
 * Shows the footer used when a recommendation block is in the flat style and makes the whole
 * footer view clickable through a listener set by the parent. The listener is read only in
 * onBindView, so it has to be set before binding.
 */
package com.dortefen.car.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.car.R;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.detail.controller.ViewHolder;
import com.dortefen.tradeline.model.JumpDetailBean;

import java.util.HashMap;
import java.util.List;

/**
 * 平铺展示时的底部样式
 */
public class DRecomFooterType1Ctrl extends DCtrl {
    private View.OnClickListener listener;

    public void setOnClickListenter(View.OnClickListener listener) {
        this.listener = listener;
    }
    @Override
    public void attachBean(DBaseCtrlBean dBaseCtrlBean) {

    }

    @Override
    public View onCreateView(Context context, ViewGroup viewGroup, JumpDetailBean jumpDetailBean, HashMap<String, String> hashMap) {
        return inflate(context, R.layout.car_detail_recomfooter_type1_layout, viewGroup);
    }

    @Override
    public void onBindView(Context context, JumpDetailBean jumpDetailBean, HashMap<String, String> hashMap, View convertView, ViewHolder holder, int parentPosition, RecyclerView.Adapter adapter, List<DCtrl> contextCtrlList) {
        super.onBindView(context, jumpDetailBean, hashMap, convertView, holder, parentPosition, adapter, contextCtrlList);
        // Unlike DRecomFooterCtrl, the listener goes on the whole footer view rather than a single
        // button. A null listener leaves the view as it was inflated.
        if(listener != null){
            convertView.setOnClickListener(listener);
        }
    }

    @Override
    protected boolean isSingleCtrl() {
        return false;
    }
}
