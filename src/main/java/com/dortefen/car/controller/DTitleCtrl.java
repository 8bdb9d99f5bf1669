/*
 * Builds the title block by joining the price, its unit and note, the car tags, the description
 * and the publish time into one content string. A valuation row is added when a reference price
 * exists. Only one link is shown, with the new-car link winning over the valuation report. It uses
 * the shared text-area layout and DCarTextAreaCtrl's static helpers.
 */
package com.dortefen.car.controller;

import static com.dortefen.car.controller.DCarTextAreaCtrl.appendTags;
import static com.dortefen.car.controller.DCarTextAreaCtrl.addRow;
import static com.dortefen.car.controller.DCarTextAreaCtrl.showAction;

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
import com.dortefen.car.model.DTitleBean;

/**
 * Title block of the used-car detail ("usedcar_title_area"): title, price with its unit and note,
 * tags, description and publish time, and the new-car and valuation-report links.
 */
public class DTitleCtrl extends DCtrl {

    private DTitleBean mBean;

    @Override
    public void attachBean(DBaseCtrlBean bean) {
        // onCreateView dereferences this without a null check, so attachBean must come first.
        mBean = (DTitleBean) bean;
    }

    public DTitleBean getBean() {
        return mBean;
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent, JumpDetailBean jumpDetailBean, HashMap<String, String> resultAttrs) {
        View view = inflate(context, R.layout.car_detail_text_area_layout, parent);
        ((TextView) view.findViewById(R.id.car_area_title)).setText(mBean.title);
        TextView content = (TextView) view.findViewById(R.id.car_area_content);
        // Collects all content pieces. Tags are joined with two spaces, and the description and
        // publish time each start a new line when something came before them.
        StringBuilder text = new StringBuilder();
        // The unit and note are only considered when there is a price, so a unit alone is never
        // shown.
        if (mBean.priceInfo != null && !TextUtils.isEmpty(mBean.priceInfo.price)) {
            // For example, price "12", unit "k", note "negotiable", tag "Auto", infoDesc "One
            // owner" and publishTime "today" give "12k  negotiable  Auto\nOne owner\ntoday".
            text.append(mBean.priceInfo.price);
            if (!TextUtils.isEmpty(mBean.priceInfo.unit)) {
                text.append(mBean.priceInfo.unit);
            }
            if (!TextUtils.isEmpty(mBean.priceInfo.desc)) {
                text.append("  ").append(mBean.priceInfo.desc);
            }
        }
        if (mBean.car_tags != null) {
            // appendTags sees what is already in the builder, so when there is no price the first
            // tag starts the line with no leading spaces.
            appendTags(text, mBean.car_tags);
        }
        if (!TextUtils.isEmpty(mBean.infoDesc)) {
            // With no price and no tags, the description starts the text without a leading
            // newline.
            text.append(text.length() > 0 ? "\n" : "").append(mBean.infoDesc);
        }
        if (!TextUtils.isEmpty(mBean.publishTime)) {
            text.append(text.length() > 0 ? "\n" : "").append(mBean.publishTime);
        }
        // The content line stays at its layout visibility when every piece is missing.
        if (text.length() > 0) {
            content.setVisibility(View.VISIBLE);
            content.setText(text);
        }
        LinearLayout rows = (LinearLayout) view.findViewById(R.id.car_area_rows);
        // The valuation row is added only when there is a reference price. The report's title is
        // used both as the row label here and as the link text below.
        if (mBean.valueReport != null && !TextUtils.isEmpty(mBean.valueReport.refenPrice)) {
            addRow(rows, mBean.valueReport.title, mBean.valueReport.refenPrice);
        }
        TextView action = (TextView) view.findViewById(R.id.car_area_action);
        // The valuation link is used only when newCar is null. A newCar with an empty title hides
        // the link instead of falling back to the valuation link.
        if (mBean.newCar != null) {
            showAction(action, mBean.newCar.title, mBean.newCar.transferBean);
        } else if (mBean.valueReport != null) {
            showAction(action, mBean.valueReport.title, mBean.valueReport.transferBean);
        }
        return view;
    }

}
