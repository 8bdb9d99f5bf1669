/*
 * Builds the new car-info area in the shared text-area layout using DCarTextAreaCtrl's helpers.
 * The tag title and tags are joined into the content line. The main, extended and single-line
 * items follow as rows, in that order. Only one link is shown, and infoJumpBean takes priority
 * over helpJumpBean.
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
import com.dortefen.car.model.DNewCarInfoAreaBean;

/**
 * New car-info area ("new_carinfo_area"): title and condition tags, the main, extended and
 * single-line items as name/value rows, and the links to the condition details and the help.
 */
public class DNewCarInfoAreaCtrl extends DCtrl {

    private DNewCarInfoAreaBean mBean;

    @Override
    public void attachBean(DBaseCtrlBean bean) {
        // Stored for onCreateView, which needs the bean and its three item lists.
        mBean = (DNewCarInfoAreaBean) bean;
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent, JumpDetailBean jumpDetailBean, HashMap<String, String> resultAttrs) {
        View view = inflate(context, R.layout.car_detail_text_area_layout, parent);
        ((TextView) view.findViewById(R.id.car_area_title)).setText(mBean.title);
        // Both the tag area and its tag list must be non-null. After that the content is shown
        // even if the joined text ends up empty.
        if (mBean.tagAreaBean != null && mBean.tagAreaBean.tags != null) {
            // The tag area title, or "" when empty, leads the line and the tags follow with
            // two-space separators. For example, title "Condition" with tags "No accident" and
            // "One owner" gives "Condition  No accident  One owner".
            StringBuilder tags = new StringBuilder(TextUtils.isEmpty(mBean.tagAreaBean.title) ? "" : mBean.tagAreaBean.title);
            appendTags(tags, mBean.tagAreaBean.tags);
            TextView content = (TextView) view.findViewById(R.id.car_area_content);
            content.setVisibility(View.VISIBLE);
            content.setText(tags);
        }
        // Rows keep the order main, then extended, then single-line, and within each list the
        // bean's order.
        LinearLayout rows = (LinearLayout) view.findViewById(R.id.car_area_rows);
        for (DNewCarInfoAreaBean.InfoAreaItemBase item : mBean.mainItems) {
            addRow(rows, item.title, item.content);
        }
        for (DNewCarInfoAreaBean.InfoAreaItemBase item : mBean.extendItems) {
            addRow(rows, item.title, item.content);
        }
        for (DNewCarInfoAreaBean.InfoAreaItemBase item : mBean.extendSingleItems) {
            addRow(rows, item.title, item.content);
        }
        TextView action = (TextView) view.findViewById(R.id.car_area_action);
        // The help link is used only when infoJumpBean is null. If infoJumpBean exists but has an
        // empty title, showAction hides the link, and help is not tried as a fallback.
        if (mBean.infoJumpBean != null) {
            showAction(action, mBean.infoJumpBean.title, mBean.infoJumpBean.transferBean);
        } else if (mBean.helpJumpBean != null) {
            showAction(action, mBean.helpJumpBean.title, mBean.helpJumpBean.transferBean);
        }
        return view;
    }

}
