/*
 * Builds a vertical LinearLayout in code from the attached title bean. The first row is an 18sp
 * grey title. Below it, one 14sp orange line joins price, unit and publish time, and that line is
 * added only when it has text. Returns null when no bean was attached.
 */
package com.dortefen.tradeline.detail.controller;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.bean.DTitleInfoBean;
import com.dortefen.tradeline.model.JumpDetailBean;

import java.util.HashMap;

/**
 * The title row of a detail page: title, then price and posting time.
 */
public class DTitleInfoCtrl extends DCtrl {

    private DTitleInfoBean mBean;

    @Override
    public void attachBean(DBaseCtrlBean bean) {
        mBean = (DTitleInfoBean) bean;
    }

    public DTitleInfoBean getBean() {
        return mBean;
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent, JumpDetailBean jumpDetailBean, HashMap<String, String> resultAttrs) {
        if (mBean == null) {
            return null;
        }
        // 15dp is converted to pixels for the screen's density; the bottom padding is half of it.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        TextView title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTextColor(Color.parseColor("#333333"));
        title.setText(mBean.title);
        root.addView(title);
        // The unit is added only when a price exists: price "1200" with unit "/month" gives
        // "1200/month", and an empty price gives "" whatever the unit.
        String price = TextUtils.isEmpty(mBean.price) ? "" : mBean.price + (mBean.priceUnit == null ? "" : mBean.priceUnit);
        // Two spaces separate price and time, as in "1200/month  today"; when only one of them is
        // present, it is shown alone.
        String line = TextUtils.isEmpty(mBean.publishTime) ? price : (price.isEmpty() ? mBean.publishTime : price + "  " + mBean.publishTime);
        // When both price and time are empty, no second row is added and the layout holds only the
        // title.
        if (!TextUtils.isEmpty(line)) {
            TextView sub = new TextView(context);
            sub.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            sub.setTextColor(Color.parseColor("#FF552E"));
            sub.setText(line);
            root.addView(sub);
        }
        return root;
    }
}
