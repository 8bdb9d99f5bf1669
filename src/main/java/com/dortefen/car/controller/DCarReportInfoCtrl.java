/*
 * Shows a report entry using the shared text-area layout. Only the title is filled in. The whole
 * row becomes clickable when the bean carries an action string, which PageTransferManager resolves
 * into a page jump. DCarReportInfoNewCtrl extends it and adds the summary text.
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
import com.dortefen.tradeline.detail.bean.DReportInfoBean;

/**
 * Quality inspection report entry of the detail (dealer cars): its title opens the report.
 */
public class DCarReportInfoCtrl extends DCtrl {

    /**
     * A subclass that declares its own TAG_NAME hides this constant rather than overriding it.
     */
    public static final String TAG_NAME = "car_report_info_area";

    /**
     * Private, so subclasses keep their own typed reference to the same bean.
     */
    private DReportInfoBean mBean;

    @Override
    public void attachBean(DBaseCtrlBean bean) {
        mBean = (DReportInfoBean) bean;
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent, JumpDetailBean jumpDetailBean, HashMap<String, String> resultAttrs) {
        // attachBean must have run first, because mBean is dereferenced here.
        View view = inflate(context, R.layout.car_detail_text_area_layout, parent);
        ((TextView) view.findViewById(R.id.car_area_title)).setText(mBean.title);

        // With a null or empty action the row gets no click listener, so tapping it does nothing.
        if (!TextUtils.isEmpty(mBean.action)) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageTransferManager.jump(v.getContext(), mBean.action);
                }
            });
        }
        return view;
    }
}
