/*
 * Assembles the dealer area from the shared text-area layout and DCarTextAreaCtrl's helpers. The
 * description and the dealer tags are joined into one content string. The location title, when
 * present, becomes a single row labelled with a string resource. getBean exposes the stored bean
 * to other code.
 */
package com.dortefen.car.controller;

import static com.dortefen.car.controller.DCarTextAreaCtrl.appendTags;
import static com.dortefen.car.controller.DCarTextAreaCtrl.addRow;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.model.JumpDetailBean;

import java.util.HashMap;
import com.dortefen.car.model.DMerchantDescNewAreaBean;

/**
 * Dealer area of the detail ("merchant_desc_new_area"): name, description, location and tags.
 * The share poster reads its bean.
 */
public class DMerchantDescNewAreaCtrl extends DCtrl {

    private DMerchantDescNewAreaBean mBean;

    @Override
    public void attachBean(DBaseCtrlBean bean) {
        // onCreateView dereferences this, so attachBean has to come first.
        mBean = (DMerchantDescNewAreaBean) bean;
    }

    public DMerchantDescNewAreaBean getBean() {
        return mBean;
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent, JumpDetailBean jumpDetailBean, HashMap<String, String> resultAttrs) {
        View view = inflate(context, R.layout.car_detail_text_area_layout, parent);
        ((TextView) view.findViewById(R.id.car_area_title)).setText(mBean.name);
        // Starts from the description, or "" when it is null or empty. appendTags then decides
        // whether a two-space separator is needed. For example, desc "Big lot" with tags "4S" and
        // "Certified" gives "Big lot  4S  Certified"; no desc gives "4S  Certified".
        StringBuilder text = new StringBuilder(TextUtils.isEmpty(mBean.desc) ? "" : mBean.desc);
        if (mBean.merchantTags != null) {
            appendTags(text, mBean.merchantTags);
        }
        // The content line only becomes visible when either the description or at least one tag
        // contributed text.
        if (text.length() > 0) {
            TextView content = (TextView) view.findViewById(R.id.car_area_content);
            content.setVisibility(View.VISIBLE);
            content.setText(text);
        }
        // Both a missing location object and an empty location title skip the row.
        if (mBean.location != null && !TextUtils.isEmpty(mBean.location.locTitle)) {
            addRow((LinearLayout) view.findViewById(R.id.car_area_rows), context.getString(R.string.car_detail_merchant_location), mBean.location.locTitle);
        }
        return view;
    }
}
