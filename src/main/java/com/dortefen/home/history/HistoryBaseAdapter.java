package com.dortefen.home.history;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dortefen.android.web.parse.beans.BrowseBean;
import com.dortefen.frame.parse.beans.PageJumpBean;
import com.dortefen.frame.utils.PagejumpUtils;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;

import java.util.ArrayList;

/**
 * The rows of one section of the history page (filters, favourites, calls, browsing): whether it
 * has no record (its one row is then drawn as the "no record" view), whether its header hides the
 * action on the right, and the view of the row bound last, which the page animates.
 */
public abstract class HistoryBaseAdapter extends BaseAdapter {

    public abstract boolean isRealNoRecord();

    public abstract boolean isNoHeader();

    abstract View getAnimationView();

    /** Opens a browsed or called post: its own action; without one its page opens from the url. */
    static void openRecord(Context context, BrowseBean bean) {
        if (!TextUtils.isEmpty(bean.getMetaAction())) {
            PageTransferManager.jump(context, bean.getMetaAction());
        } else if (!TextUtils.isEmpty(bean.getUrl())) {
            PageJumpBean pageJumpBean = new PageJumpBean();
            pageJumpBean.setUrl(bean.getUrl());
            pageJumpBean.setTitle(bean.getTitle());
            pageJumpBean.setPageType("link");
            PagejumpUtils.jumpNewPage(context, pageJumpBean, null);
        }
    }

    /** A section of browsed or called posts: one record row each, opening the post; "no record" with none. */
    abstract static class RecordListAdapter extends HistoryBaseAdapter {

        private final Context mContext;
        private final LayoutInflater mInflater;
        private ArrayList<BrowseBean> mList = new ArrayList<>();
        private View mAnimationView;

        RecordListAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
        }

        public void setList(ArrayList<BrowseBean> list) {
            mList = list == null ? new ArrayList<BrowseBean>() : list;
            notifyDataSetChanged();
        }

        /** Fills the row's description and picture. */
        abstract void bindRecord(CollectAdapter.RecordHolder holder, BrowseBean bean);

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
            holder.time.setText(DateFormat.format("MM-dd HH:mm", Long.parseLong(bean.getUpdatetime())));
            bindRecord(holder, bean);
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
}
