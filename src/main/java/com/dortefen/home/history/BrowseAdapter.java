package com.dortefen.home.history;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.android.web.parse.beans.BrowseBean;
import com.dortefen.mainframe.R;

import java.util.ArrayList;

/**
 * The browse records section of the history page: the posts seen last, each opening again. With none, the section shows the "no record" row.
 */
public class BrowseAdapter extends HistoryBaseAdapter {

    private final Context mContext;
    private final LayoutInflater mInflater;
    private final SimpleImageLoader mLoader;
    private ArrayList<BrowseBean> mList = new ArrayList<>();
    private View mAnimationView;

    public BrowseAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mLoader = new SimpleImageLoader(R.drawable.history_default_img, -1);
    }

    public void setList(ArrayList<BrowseBean> list) {
        mList = list == null ? new ArrayList<BrowseBean>() : list;
        notifyDataSetChanged();
    }

    public void clearCache() {
        mLoader.clearCache();
    }

    @Override
    public int getCount() {
        return mList.isEmpty() ? 1 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null || convertView.getTag() == null) {
            convertView = mInflater.inflate(R.layout.history_record_item, parent, false);
            convertView.setTag(new CollectAdapter.RecordHolder(convertView));
        }
        CollectAdapter.RecordHolder holder = (CollectAdapter.RecordHolder) convertView.getTag();
        final BrowseBean bean = mList.get(position);
        holder.title.setText(bean.getTitle());
        holder.desc.setText(bean.getCategoryName());
        holder.time.setText(bean.getUpdatetime());
        holder.pic.setVisibility(TextUtils.isEmpty(bean.getPicUrl()) ? View.GONE : View.VISIBLE);
        mLoader.loadBitmap(bean.getPicUrl(), holder.pic);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRecord(mContext, bean);
            }
        });
        mAnimationView = convertView;
        return convertView;
    }

    @Override
    public boolean isRealNoRecord() {
        return mList.isEmpty();
    }

    @Override
    public boolean isNoHeader() {
        return mList.isEmpty();
    }

    @Override
    View getAnimationView() {
        return mAnimationView;
    }
}
