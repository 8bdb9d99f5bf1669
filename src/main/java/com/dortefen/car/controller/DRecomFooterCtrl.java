/*
 * Shows the "see more" footer of a recommendation block and forwards taps on its see_more_button
 * to a listener set by the parent. The layout type picks the vertical footer layout for 1 and the
 * standard one otherwise; the no-argument constructor keeps 0. setOnClickListenter must be called
 * before binding, because the listener is read only in onBindView.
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

public class DRecomFooterCtrl extends DCtrl {

    private View.OnClickListener listener;

    //0是二手车的样式，1是汇车普通样式
    private int itemLayoutType = 0;

    public DRecomFooterCtrl() {
    }

    public  DRecomFooterCtrl(int itemLayoutType) {
        this.itemLayoutType = itemLayoutType;
    }

    public void setOnClickListenter(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void attachBean(DBaseCtrlBean dBaseCtrlBean) {

    }

    @Override
    public View onCreateView(Context context, ViewGroup viewGroup, JumpDetailBean jumpDetailBean, HashMap<String, String> hashMap) {
        return inflate(context, itemLayoutType == 1 ? R.layout.car_detail_recomfooter_vertical_layout : R.layout.car_detail_recomfooter_layout, viewGroup);
    }

    @Override
    public void onBindView(Context context, JumpDetailBean jumpDetailBean, HashMap<String, String> hashMap, View convertView, ViewHolder holder, int parentPosition, RecyclerView.Adapter adapter, List<DCtrl> contextCtrlList) {
        super.onBindView(context, jumpDetailBean, hashMap, convertView, holder, parentPosition, adapter, contextCtrlList);

        View seeMore =  getView(R.id.see_more_button);
        // A null listener leaves the button as it was inflated.
        if(listener != null){
            seeMore.setOnClickListener(listener);
        }
    }

    @Override
    protected boolean isSingleCtrl() {
        return false;
    }
}
