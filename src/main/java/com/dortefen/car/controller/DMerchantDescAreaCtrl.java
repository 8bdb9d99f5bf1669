/*
 * Shows a dealer as the title, with the score as content, in the shared text-area layout. When the
 * bean has a dealer action string, the whole row becomes clickable and jumps through
 * PageTransferManager. getBean exposes the stored bean.
 */
package com.dortefen.car.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.model.JumpDetailBean;

import java.util.HashMap;
import com.dortefen.car.model.DMerchantDescAreaBean;

/**
 * Dealer area of the older detail layout: name and score; a tap opens the dealer's page. The
 * share poster reads its bean.
 */
public class DMerchantDescAreaCtrl extends DCtrl {

    private DMerchantDescAreaBean mBean;

    @Override
    public void attachBean(DBaseCtrlBean bean) {
        // Must run before onCreateView, which reads name, score and merchant_action from it.
        mBean = (DMerchantDescAreaBean) bean;
    }

    public DMerchantDescAreaBean getBean() {
        return mBean;
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent, JumpDetailBean jumpDetailBean, HashMap<String, String> resultAttrs) {
        View view = inflate(context, R.layout.car_detail_text_area_layout, parent);
        ((TextView) view.findViewById(R.id.car_area_title)).setText(mBean.name);
        // An empty score leaves the content line at its layout visibility.
        if (!TextUtils.isEmpty(mBean.score)) {
            TextView content = (TextView) view.findViewById(R.id.car_area_content);
            content.setVisibility(View.VISIBLE);
            content.setText(mBean.score);
        }
        // The listener goes on the whole inflated view, not only on the title, so any tap on the
        // area opens the target.
        if (!TextUtils.isEmpty(mBean.merchant_action)) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads mBean when the tap happens, so it uses whichever bean is attached at
                    // that moment.
                    PageTransferManager.jump(v.getContext(), mBean.merchant_action);
                }
            });
        }
        return view;
    }
}
