package com.dortefen.home.history;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dortefen.android.web.parse.beans.BrowseBean;
import com.dortefen.mainframe.R;

/**
 * The browse records section of the history page: the posts seen last, each opening again. With none, the section shows the "no record" row.
 */
public class BrowseAdapter extends HistoryBaseAdapter.RecordListAdapter {

    private final SimpleImageLoader mLoader;

    public BrowseAdapter(Context context) {
        super(context);
        mLoader = new SimpleImageLoader(R.drawable.history_default_img, -1);
    }

    public void clearCache() {
        mLoader.clearCache();
    }

    @Override
    void bindRecord(CollectAdapter.RecordHolder holder, BrowseBean bean) {
        holder.desc.setText(bean.getCategoryName());
        holder.pic.setVisibility(TextUtils.isEmpty(bean.getPicUrl()) ? View.GONE : View.VISIBLE);
        mLoader.loadBitmap(bean.getPicUrl(), holder.pic);
    }
}
