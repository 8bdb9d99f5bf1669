/*
 * Builds the seller area view from a DUserInfoBean: the user name becomes the title, there are
 * optional rows for the register date and the bangBangInfo, an optional note text, and one action
 * link. attachBean must run before onCreateView, because onCreateView reads mBean without a null
 * check.
 */
package com.dortefen.car.controller;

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
import com.dortefen.car.model.DUserInfoBean;

/**
 * Seller (user) area of the detail ("usedcar_userinfo_area", "userinfo_area"): name, register
 * date and note, the chat entry and the seller's other posts.
 */
public class DUserInfoCtrl extends DCtrl {

    /**
     * Set only by attachBean; the cast throws for any bean that is not a DUserInfoBean.
     */
    private DUserInfoBean mBean;

    @Override
    public void attachBean(DBaseCtrlBean bean) {
        mBean = (DUserInfoBean) bean;
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent, JumpDetailBean jumpDetailBean, HashMap<String, String> resultAttrs) {
        View view = inflate(context, R.layout.car_detail_text_area_layout, parent);
        ((TextView) view.findViewById(R.id.car_area_title)).setText(mBean.userName);
        LinearLayout rows = (LinearLayout) view.findViewById(R.id.car_area_rows);
        // Rows are added in code order, so the register date row comes before the bangBangInfo
        // row; an empty date adds no row.
        if (!TextUtils.isEmpty(mBean.registerDate)) {
            addRow(rows, context.getString(R.string.car_detail_user_register), mBean.registerDate);
        }
        // The content view is made visible only when there is a note; otherwise its visibility
        // stays as the layout inflated it.
        if (!TextUtils.isEmpty(mBean.msg)) {
            TextView content = (TextView) view.findViewById(R.id.car_area_content);
            content.setVisibility(View.VISIBLE);
            content.setText(mBean.msg);
        }
        if (mBean.bangBangInfo != null) {
            addRow(rows, mBean.bangBangInfo.title, mBean.bangBangInfo.content);
        }
        TextView action = (TextView) view.findViewById(R.id.car_area_action);
        // infoAction takes precedence: bangBangInfo supplies the action only when infoAction is
        // null, and with neither of them showAction is not called.
        if (mBean.infoAction != null) {
            showAction(action, mBean.infoAction.title, mBean.infoAction.transferBean);
        } else if (mBean.bangBangInfo != null) {
            showAction(action, mBean.bangBangInfo.title, mBean.bangBangInfo.transferBean);
        }
        return view;
    }

}
