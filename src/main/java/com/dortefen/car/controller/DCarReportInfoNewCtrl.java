/*
 * Reuses the parent's report row and fills in the content line underneath it. attachBean hands the
 * bean to the parent and also keeps it with the narrower type, so both classes read the same
 * object.
 */
package com.dortefen.car.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.model.JumpDetailBean;

import java.util.HashMap;
import com.dortefen.car.model.DReportInfoNewBean;

/**
 * Inspection report entry of the owner's car detail: the report entry with its summary under the
 * title.
 */
public class DCarReportInfoNewCtrl extends DCarReportInfoCtrl {

    public static final String TAG_NAME = "car_report_info_new_area";

    /**
     * Hides the parent's private mBean. It points to the same object, cast to the subtype so
     * content can be read.
     */
    private DReportInfoNewBean mBean;

    @Override
    public void attachBean(DBaseCtrlBean bean) {
        // Calling super first is required: the parent's onCreateView reads its own mBean, which
        // only the parent's attachBean sets.
        super.attachBean(bean);
        mBean = (DReportInfoNewBean) bean;
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent, JumpDetailBean jumpDetailBean, HashMap<String, String> resultAttrs) {
        // The parent already inflated the layout, set the title and, when there is an action, the
        // click listener.
        View view = super.onCreateView(context, parent, jumpDetailBean, resultAttrs);
        // The content view keeps its layout visibility when there is no summary.
        if (!TextUtils.isEmpty(mBean.content)) {
            TextView content = (TextView) view.findViewById(R.id.car_area_content);
            content.setVisibility(View.VISIBLE);
            content.setText(mBean.content);
        }
        return view;
    }
}
