/*
 * Serves as the base area for plain text sections, and several subclasses add nothing beyond their
 * type. The static helpers appendTags, addRow and showAction are imported by other area
 * controllers so they all fill the same layout ids the same way. onCreateView fills, in order, the
 * title, the optional content, one row per item and the action link.
 */
package com.dortefen.car.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.lib.transfer.TransferBean;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.model.JumpDetailBean;

import java.util.HashMap;
import com.dortefen.car.model.CarCommonTagBean;
import com.dortefen.car.model.DCarTextAreaBean;

/**
 * A text-only detail area: title, text, name/value rows and its link.
 */
public class DCarTextAreaCtrl extends DCtrl {

    /**
     * Protected so subclasses can read it; getBean exposes it to outside readers.
     */
    protected DCarTextAreaBean mBean;

    @Override
    public void attachBean(DBaseCtrlBean bean) {
        mBean = (DCarTextAreaBean) bean;
    }

    public DCarTextAreaBean getBean() {
        return mBean;
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent, JumpDetailBean jumpDetailBean, HashMap<String, String> resultAttrs) {
        View view = inflate(context, R.layout.car_detail_text_area_layout, parent);
        ((TextView) view.findViewById(R.id.car_area_title)).setText(mBean.title);
        // Content stays at its layout visibility when empty; only non-empty text makes it visible.
        if (!TextUtils.isEmpty(mBean.content)) {
            TextView content = (TextView) view.findViewById(R.id.car_area_content);
            content.setVisibility(View.VISIBLE);
            content.setText(mBean.content);
        }
        LinearLayout rows = (LinearLayout) view.findViewById(R.id.car_area_rows);
        // Rows appear in list order, one inflated row per item.
        for (DCarTextAreaBean.Item item : mBean.items) {
            addRow(rows, item.title, item.content);
        }
        // The helper hides the action when its title or target is missing, so this call needs no
        // check of its own.
        showAction((TextView) view.findViewById(R.id.car_area_action), mBean.actionTitle, mBean.transferBean);
        return view;
    }
    /**
     * Appends the tags' texts to text, two spaces between texts.
     */
    static void appendTags(StringBuilder text, java.util.List<CarCommonTagBean> tags) {
        // Null tags and tags with empty text are skipped without adding a separator. For example,
        // with text "" and tags "A", null and "B", the result is "A  B"; with text "Desc" it
        // becomes "Desc  A  B".
        for (CarCommonTagBean tag : tags) {
            if (tag != null && !TextUtils.isEmpty(tag.text)) {
                text.append(text.length() > 0 ? "  " : "").append(tag.text);
            }
        }
    }

    static void addRow(LinearLayout rows, String title, String content) {
        // Inflating with attachToRoot false gives the row layout params from rows without adding
        // it. addView then adds it exactly once, at the end.
        View row = LayoutInflater.from(rows.getContext()).inflate(R.layout.car_detail_text_area_row, rows, false);
        ((TextView) row.findViewById(R.id.car_area_row_title)).setText(title);
        ((TextView) row.findViewById(R.id.car_area_row_content)).setText(content);
        rows.addView(row);
    }

    static void showAction(TextView actionView, String title, final TransferBean transferBean) {
        // Either an empty title or a null target hides the view. For example, title "More" with a
        // null transferBean gives GONE.
        if (TextUtils.isEmpty(title) || transferBean == null) {
            actionView.setVisibility(View.GONE);
            return;
        }
        // Turns visibility back on explicitly, so it does not depend on what the layout declares.
        actionView.setVisibility(View.VISIBLE);
        actionView.setText(title);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is captured when the listener is created; changing fields afterwards
                // does not change where a tap goes.
                PageTransferManager.jump(v.getContext(), transferBean);
            }
        });
    }
}
