package com.dortefen.home.history;

import android.content.Context;
import android.view.View;

import com.dortefen.android.web.parse.beans.BrowseBean;

/**
 * The call records section of the history page: the numbers called last, each opening its post. With none, the section shows the "no record" row.
 */
public class DialAdapter extends HistoryBaseAdapter.RecordListAdapter {

    public DialAdapter(Context context) {
        super(context);
    }

    @Override
    void bindRecord(CollectAdapter.RecordHolder holder, BrowseBean bean) {
        holder.desc.setText(bean.getPhoneNumber());
        holder.pic.setVisibility(View.GONE);
    }
}
