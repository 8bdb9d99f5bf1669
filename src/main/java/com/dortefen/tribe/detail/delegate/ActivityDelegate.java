/*
 * Shows an activity item as one clickable text line and records analytics for it. onCreateItemView
 * inflates the layout and captures the Context, which both log writers later pass to
 * TribeActionLogReporter. Each bind sets the text and installs a click handler that forwards the
 * bean's action to the MVP view before logging the click. It then stores the log parameter map and
 * writes a display log.
 */
package com.dortefen.tribe.detail.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.tribe.R;
import com.dortefen.tribe.detail.entity.ActivityBean;
import com.dortefen.tribe.detail.mvp.TribeDetailMVPContract;
import com.dortefen.tribe.detail.viewholder.ActivityViewHolder;
import com.dortefen.tribe.platformservice.logger.LOGGER;
import com.dortefen.tribe.utils.TribeActionLogReporter;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDelegate extends AbsViewHolderDelegate<ActivityViewHolder, ActivityBean> {
    /**
     * Set only in onCreateItemView, so the log calls depend on that method having run first.
     */
    private Context mContext = null;
    /**
     * One map per delegate instance, replaced on every bind, so a click logs with the map from the
     * most recent bind rather than the one passed when the clicked row was bound.
     */
    private HashMap<String, String> logJsonParams = null;

    @Override
    public View onCreateItemView(ViewGroup parent) {
        mContext = parent.getContext();
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.tribe_detail_activity, parent, false);
    }

    @Override
    public ActivityViewHolder onCreateViewHolder(TribeDetailMVPContract.IView mvpView, View itemView, ViewGroup parent, int type) {
        return new ActivityViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TribeDetailMVPContract.IView mvpView, ActivityBean itemBean, ActivityViewHolder holder, int position, HashMap<String, String> logJsonParams) {
        holder.titleView.setText(itemBean.text);
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mvpView.onJumpActionClick(itemBean.action);
                onSingleClickLog(itemBean);
            }
        });
        this.logJsonParams = logJsonParams;
        // Runs on every bind, so a row that is rebound writes another display log.
        onDetailDisplay(itemBean);
    }

    private void onSingleClickLog(ActivityBean itemBean) {
        // Both log methods build the same payload and differ only in the action string. A
        // JSONException is logged, and the report is still written with whatever fields were
        // already put.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bl_event_type", "url");
            jsonObject.put("bl_buser_type", itemBean.bl_buser_type);
        } catch (JSONException e) {
            LOGGER.d("LabelDelegate", "log-error", e);
        }
        TribeActionLogReporter.writeActionLog(mContext, "tribedetail_info", "click", jsonObject, logJsonParams);
    }

    private void onDetailDisplay(ActivityBean itemBean) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bl_event_type", "url");
            jsonObject.put("bl_buser_type", itemBean.bl_buser_type);
        } catch (JSONException e) {
            LOGGER.d("LabelDelegate", "log-error", e);
        }
        TribeActionLogReporter.writeActionLog(mContext, "tribedetail_info", "display", jsonObject, logJsonParams);
    }
}
