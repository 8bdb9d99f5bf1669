/*
 * Renders the button at the end of the history report list. The label comes in through the
 * constructor, and the click handler through setOnClickListener. Both are applied in onBindView,
 * so the handler must be set before binding to take effect.
 */
package com.dortefen.car.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.car.R;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.detail.controller.ViewHolder;
import com.dortefen.tradeline.model.JumpDetailBean;

import java.util.HashMap;
import java.util.List;

public class DHistoryReportFooterCtrl extends DCtrl {
    private String mBtnText;
    private View.OnClickListener listener;

    /**
     * The string passed as count is stored and used as the button label.
     */
    public DHistoryReportFooterCtrl(String count) {
        this.mBtnText = count;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void attachBean(DBaseCtrlBean bean) {

    }

    @Override
    public View onCreateView(Context context, ViewGroup parent, JumpDetailBean jumpDetailBean, HashMap hashMap) {
        return inflate(context, R.layout.car_detail_historyreport_footer_layout, parent);
    }

    @Override
    protected boolean isSingleCtrl() {
        return false;
    }

    @Override
    protected void onBindView(Context context, JumpDetailBean detailBean, HashMap viewCache, View contentView, ViewHolder vh, int position, RecyclerView.Adapter adapter, List data) {
        Button moreBtn = (Button) this.getView(R.id.more_btn);

        // An empty or null label keeps the layout's default button text.
        if (!TextUtils.isEmpty(mBtnText)) {
            moreBtn.setText(mBtnText);
        }

        // With no listener, the button keeps whatever click handler it already had.
        if (listener != null){
            moreBtn.setOnClickListener(listener);
        }

    }
}
