/*
 * Shows an owner's description section on the car detail page: a title and an expandable block of
 * HTML text. attachBean stores the bean. onCreateView then inflates the layout, looks up the two
 * views and binds the stored bean. Expanding the text writes an action log keyed by the page's
 * full_path and jump bean.
 */
package com.dortefen.car.controller;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.car.model.DCarOwnerBean;
import com.dortefen.car.utils.CarActionLogUtils;
import com.dortefen.car.view.CarExpandableTextView;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.model.JumpDetailBean;

import java.util.HashMap;

public class DCarOwnerAreaCtrl extends DCtrl {

    public static final String TAG_NAME = "car_owner_area";

    /**
     * Set by attachBean before onCreateView; when it is null, binView leaves the layout as
     * inflated.
     */
    private DCarOwnerBean mBean;
    private JumpDetailBean mJumpDetailBean;

    private Context mContext;
    private TextView tvTitle;
    private CarExpandableTextView tvExpand;

    @Override
    public void attachBean(DBaseCtrlBean bean) {
        mBean = (DCarOwnerBean) bean;
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent, JumpDetailBean jumpDetailBean, HashMap mLogParamsMap) {
        mContext = context;
        // A null jumpDetailBean keeps the previously stored one.
        if (jumpDetailBean != null) {
            mJumpDetailBean = jumpDetailBean;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.car_detail_owner_area, parent, false);
        initView(view);
        binView(mBean);
        return view;
    }

    private void initView(View view) {
        tvTitle = (TextView) view.findViewById(R.id.tv_car_owner_title);
        tvExpand = (CarExpandableTextView) view.findViewById(R.id.tv_expand_owner);
    }

    private void binView(final DCarOwnerBean bean) {
        if (bean == null) return;
        // An empty title keeps the text from the layout.
        if (!TextUtils.isEmpty(bean.title)) {
            tvTitle.setText(bean.title);
        }


        // Covers HTML parsing and listener setup; any exception is only logged, and the text view
        // keeps whatever it showed before.
        try {
            if (!TextUtils.isEmpty(bean.content)) {
                // content is parsed as HTML, so its tags render as styled text instead of literal
                // markup.
                tvExpand.setText(Html.fromHtml(bean.content));
                tvExpand.setExpandListener(new CarExpandableTextView.OnExpandListener() {
                    @Override
                    public void onExpand(CarExpandableTextView tv) {
                        CarActionLogUtils.writeActionLogWithTid(mContext, "detail", "owner_gengduo", mJumpDetailBean.full_path, mJumpDetailBean, "", null);
                    }

                    // Collapsing the text again is not logged.
                    @Override
                    public void onShrink(CarExpandableTextView tv) {

                    }
                });
            }
        } catch (Exception e) {
            LOGGER.e(e);
        }


    }
}
