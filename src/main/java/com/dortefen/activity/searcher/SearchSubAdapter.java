/*
 * Binds a list of SearchSubBean entries into list rows inflated from one layout. Each row shows
 * the title plus an optional prefix label and an optional category label. The row count is capped
 * at three until showMore() sets a flag and calls notifyDataSetChanged(), so the list view asks
 * getCount() again and draws every entry. Rows are recycled, with a ViewHolder kept as each view's
 * tag so child views are looked up only once per inflated row.
 */
package com.dortefen.activity.searcher;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortefen.mainframe.R;
import com.dortefen.model.SearchSubBean;

import java.util.List;

public class SearchSubAdapter extends BaseAdapter {

    private List<SearchSubBean> mSubs;
    private LayoutInflater mLayoutInflater;
    private boolean mIsShowMore;

    public SearchSubAdapter(Context context, List<SearchSubBean> subs) {
        mLayoutInflater = LayoutInflater.from(context);
        mSubs = subs;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is built only when there is no view to recycle. Its ViewHolder is stored as
        // the tag, so later calls for a reused view skip findViewById.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.searcher_recommend_viewitem, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (mSubs != null && position < mSubs.size()){
            SearchSubBean bean = mSubs.get(position);
            if (bean != null) {
                holder.mText.setText(bean.title);
                // Each label is set to GONE when its text is empty, so a recycled row never keeps
                // the previous item's label visible.
                if (!TextUtils.isEmpty(bean.filterTitle)) {
                    holder.mPreCate.setVisibility(View.VISIBLE);
                    // The trailing space here and the "/ " prefix on the category label give, for
                    // example, "Cars " and "/ SUV".
                    holder.mPreCate.setText(bean.filterTitle + " ");
                } else {
                    holder.mPreCate.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(bean.filterContent)) {
                    holder.mCate.setVisibility(View.VISIBLE);
                    holder.mCate.setText("/ " + bean.filterContent);
                } else {
                    holder.mCate.setVisibility(View.GONE);
                }
            }
        }


        return convertView;
    }

    public void showMore(){
        mIsShowMore = true;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return mSubs.get(position);
    }

    @Override
    public int getCount() {
        // With five entries this returns 3 before showMore() and 5 after; with two entries it
        // returns 2 either way.
        if (mIsShowMore) {
            return mSubs.size();
        } else {
            return mSubs.size() <= 3 ? mSubs.size() : 3;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {

        TextView mCate;
        TextView mText;
        TextView mPreCate;

        /**
         * The left icon is hidden once, when the row is first inflated, and nothing in this
         * adapter shows it again.
         */
        public ViewHolder(View view) {
            view.findViewById(R.id.left_icon).setVisibility(View.GONE);
            mCate = (TextView) view.findViewById(R.id.search_cate_text);
            mText = (TextView) view.findViewById(R.id.searcherRecommendItemTextView);
            mPreCate = (TextView) view.findViewById(R.id.search_pre_cate_text);
        }
    }
}
