/*
 * Shows the earnest payment area in the shared text-area layout. The title, subtitle and pay
 * button each take text and background colours from strings sent by the server. Links go through
 * DCarTextAreaCtrl.showAction, and setColors applies the colours so that a missing or unparsable
 * value leaves the layout's colour in place.
 */
package com.dortefen.car.controller;

import static com.dortefen.car.controller.DCarTextAreaCtrl.showAction;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.model.JumpDetailBean;

import java.util.HashMap;
import android.graphics.Color;

import com.dortefen.car.model.DPayEarnestBean;

/**
 * Earnest payment area of the detail: title and subtitle in the server's colours and the pay
 * button that opens the payment page.
 */
public class DPayEarnestAreaCtrl extends DCtrl {

    public static final String TAG_NAME = "pay_earnest_area";

    private DPayEarnestBean mBean;

    @Override
    public void attachBean(DBaseCtrlBean bean) {
        // Must run before onCreateView, which dereferences mBean for every field.
        mBean = (DPayEarnestBean) bean;
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent, JumpDetailBean jumpDetailBean, HashMap<String, String> resultAttrs) {
        View view = inflate(context, R.layout.car_detail_text_area_layout, parent);
        TextView title = (TextView) view.findViewById(R.id.car_area_title);
        title.setText(mBean.title);
        // The title colours are applied even when the title text is empty.
        setColors(title, mBean.titleColor, mBean.titleBgColor);
        TextView subtitle = (TextView) view.findViewById(R.id.car_area_content);
        // The subtitle and its colours are handled only when there is subtitle text. Otherwise the
        // view keeps the layout's visibility and colours.
        if (!TextUtils.isEmpty(mBean.subtitle)) {
            subtitle.setVisibility(View.VISIBLE);
            subtitle.setText(mBean.subtitle);
            setColors(subtitle, mBean.subTitleColor, mBean.subTitleBgColor);
        }
        TextView pay = (TextView) view.findViewById(R.id.car_area_action);
        // A missing button title or actionBean hides the button.
        showAction(pay, mBean.payBtnTitle, mBean.actionBean);
        // The colours are set even when showAction has just hidden the button, which has no
        // visible effect.
        setColors(pay, mBean.payBtnTitleColor, mBean.payBtnBgColor);
        return view;
    }

    /** Colours the server gives as "#RRGGBB"; an empty or bad one keeps the layout's. */
    private static void setColors(TextView view, String textColor, String bgColor) {
        // The text and background are parsed in separate try blocks. A bad text colour such as
        // "red!" therefore still lets a good background such as "#FF0000" apply.
        try {
            if (!TextUtils.isEmpty(textColor)) {
                // Color.parseColor throws IllegalArgumentException for strings it cannot parse,
                // which the catch below turns into keeping the layout colour.
                view.setTextColor(Color.parseColor(textColor));
            }
        } catch (IllegalArgumentException e) {
            // keeps the layout colour
        }
        try {
            if (!TextUtils.isEmpty(bgColor)) {
                view.setBackgroundColor(Color.parseColor(bgColor));
            }
        } catch (IllegalArgumentException e) {
            // keeps the layout colours
        }
    }
}
