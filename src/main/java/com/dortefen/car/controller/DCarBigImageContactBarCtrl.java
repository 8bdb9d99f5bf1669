/*
 * Inflates the big picture contact bar and makes its call button start a phone call for the
 * current listing through a CallPhoneManager.
 */
package com.dortefen.car.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.car.R;
import com.dortefen.car.model.DCarImageAreaBean;
import com.dortefen.car.utils.CallPhoneManager;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.model.JumpDetailBean;

import java.util.HashMap;

/**
 * Contact bar of the car's big picture page: its phone button calls the seller of the car shown,
 * as the detail's contact bar does.
 */
public class DCarBigImageContactBarCtrl extends DCtrl {

    private DCarImageAreaBean mBean;
    /**
     * Built on the first tap and reused for every later one.
     */
    private CallPhoneManager mCallPhoneManager;

    @Override
    public void attachBean(DBaseCtrlBean bean) {
        mBean = (DCarImageAreaBean) bean;
    }

    @Override
    public View onCreateView(final Context context, ViewGroup parent, final JumpDetailBean jumpDetailBean, final HashMap<String, String> resultAttrs) {
        View view = inflate(context, R.layout.car_big_image_contact_bar, parent);
        view.findViewById(R.id.car_big_image_contact_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a detail bean there is no listing to call about, so the tap does
                // nothing.
                if (jumpDetailBean == null) {
                    return;
                }
                if (mCallPhoneManager == null) {
                    // Read only once, when the manager is built; a null map gives an empty string.
                    String sidDict = resultAttrs == null ? "" : resultAttrs.get("sidDict");
                    mCallPhoneManager = new CallPhoneManager(context, sidDict, jumpDetailBean);
                }
                // Places the call for the listing's infoID.
                mCallPhoneManager.phoneClick(jumpDetailBean.infoID);
            }
        });
        return view;
    }
}
