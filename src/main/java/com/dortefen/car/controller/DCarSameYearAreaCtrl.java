/*
 * Shows a tappable card with a title and a subtitle, taking its text, subtitle color and target
 * action from the bean stored by attachBean. onCreateView inflates the layout, keeps the two text
 * views and the page's jump bean, and sets the whole card as the click target. onBindView fills in
 * the text, and onClick logs the tap and opens the action. Both of these read fields set earlier,
 * so attachBean and onCreateView must run first.
 */
package com.dortefen.car.controller;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.car.R;
import com.dortefen.car.model.DCarSameYearBean;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.detail.controller.ViewHolder;
import com.dortefen.tradeline.model.JumpDetailBean;

import java.util.HashMap;
import java.util.List;

public class DCarSameYearAreaCtrl extends DCtrl implements View.OnClickListener {
    public static String TAG_NAME = "car_same_year_area";
    private DCarSameYearBean mBean;
    private TextView subtitleView;
    private TextView titleView;
/**
 * Kept from onCreateView, so the show and click logs both use the path given at creation, not the
 * one later passed to onBindView.
 */
private JumpDetailBean jumpDetailBean;

    @Override
    public void attachBean(DBaseCtrlBean iBean) {
        mBean = (DCarSameYearBean) iBean;
    }
    @Override
    public View onCreateView(Context context, ViewGroup viewGroup, JumpDetailBean jumpDetailBean, HashMap hashMap) {
        this.jumpDetailBean = jumpDetailBean;
        View view = inflate(context, R.layout.car_same_year_layout, viewGroup);
        subtitleView = view.findViewById(R.id.tv_subtitle);
        titleView = view.findViewById(R.id.tv_title);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    protected void onBindView(Context context, JumpDetailBean jumpDetailBean, HashMap hashMap, View view, ViewHolder viewHolder, int i, RecyclerView.Adapter adapter, List list) {
        super.onBindView(context, jumpDetailBean, hashMap, view, viewHolder, i, adapter, list);
        // Only the first bind writes the show log, so binding the same card again does not count
        // it twice.
        if(isFirstBind()) {
            ActionLogUtils.writeActionLog(context, "detail", "tongniankuanshow", this.jumpDetailBean.full_path);
        }
        if (subtitleView != null) {
            subtitleView.setText(mBean.subTitle);
            // An empty color keeps the layout's default. Color.parseColor throws
            // IllegalArgumentException on text it can't read, such as "#GG0000".
            if(!StringUtils.isEmpty(mBean.subTitleColor)) {
                subtitleView.setTextColor(Color.parseColor(mBean.subTitleColor));
            }
        }
        if (titleView != null) {
            titleView.setText(mBean.title);
        }
    }

    @Override
    public void onClick(View v) {
        ActionLogUtils.writeActionLog(v.getContext(), "detail", "tongniankuanclick", jumpDetailBean.full_path);
        // With no action the tap is still logged, but no page opens.
        if (mBean.action != null) {
            PageTransferManager.jump(v.getContext(), mBean.action);
        }
    }
}
