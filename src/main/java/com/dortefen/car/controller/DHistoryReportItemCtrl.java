/*
 * Renders one history report row from a string map. onBindView reads the time, distance, unit,
 * title and content keys into their TextViews and passes the position code to
 * TimeLineView.setState. The parent DHistoryReportCtrl sets that code through setPositonLocation
 * before the row is bound.
 */
package com.dortefen.car.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.car.R;
import com.dortefen.car.view.TimeLineView;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.detail.controller.ViewHolder;
import com.dortefen.tradeline.model.JumpDetailBean;

import java.util.HashMap;
import java.util.List;

public class DHistoryReportItemCtrl extends DCtrl {
    //小点位置
    private int mPositonLocation = 1;
    private HashMap<String,String> itemData;

    public DHistoryReportItemCtrl(HashMap<String, String> itemData) {
        this.itemData = itemData;
    }
    public void setPositonLocation(int positonLocation) {
        this.mPositonLocation = positonLocation;
    }
    @Override
    public void attachBean(DBaseCtrlBean bean) {}

    @Override
    public View onCreateView(Context context, ViewGroup parent, JumpDetailBean jumpDetailBean, HashMap hashMap) {
        return inflate(context, R.layout.car_detail_historyreport_item_layout,parent);
    }

    @Override
    protected boolean isSingleCtrl() {
        return false;
    }

    @Override
    protected void onBindView(Context context, JumpDetailBean detailBean, HashMap viewCache, View contentView, ViewHolder vh, int position, RecyclerView.Adapter adapter, List data) {
        // A null map returns before any view is touched, so the views keep what they showed and
        // the timeline state is not updated.
        if (itemData == null) {
            return;
        }
        // A missing key yields null, which TextUtils.isEmpty treats as empty, so that field is
        // shown blank.
        String time = itemData.get("time");
        String distance = itemData.get("distance");
        String unit = itemData.get("unit");
        String title = itemData.get("title");
        String content = itemData.get("content");

        TextView timeView = (TextView) this.getView(R.id.time);
        TextView distanceView = (TextView) this.getView(R.id.distance);
        TextView unitView = (TextView) this.getView(R.id.unit);
        TextView titleView = (TextView) this.getView(R.id.title);
        TextView contentView1 = (TextView) this.getView(R.id.content);
        TimeLineView timelineView = (TimeLineView) this.getView(R.id.timeline);


        // Each field is set to its value or to "" explicitly, so a rebound view never keeps text
        // from an earlier row.
        if (!TextUtils.isEmpty(time)) {
            timeView.setText(time);
        }else {
            timeView.setText("");
        }
        if (!TextUtils.isEmpty(distance)) {
            distanceView.setText(distance);
        }else {
            distanceView.setText("");
        }
        if (!TextUtils.isEmpty(unit)) {
            unitView.setText(unit);
        }else {
            unitView.setText("");
        }
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }else {
            titleView.setText("");
        }
        if (!TextUtils.isEmpty(content)) {
            contentView1.setText(content);
        }else {
            contentView1.setText("");
        }

        // The timeline state is set even when every text field is empty.
        timelineView.setState(mPositonLocation);
    }
}
