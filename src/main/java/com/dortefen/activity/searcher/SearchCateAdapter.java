/*
 * Lists the categories a search matched, showing only the first five plus a "show more" row while
 * there are more than five, until onShowMoreClicked unfolds the list and refreshes it. getCount,
 * getItemViewType, getItem and getView all decide through isFolded, so they change together when
 * the flag flips. getView binds category rows through a view holder and reports each position to
 * the first-show listener the first time it is bound.
 */
package com.dortefen.activity.searcher;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.mainframe.R;
import com.dortefen.model.NewSearchResultBean;

import java.util.HashSet;
import java.util.List;

/**
 * The categories a search matched, in one list (the category choice page). More than
 * {@link #FOLD_COUNT} categories show folded, with a "show more" row (view type 2) that unfolds
 * the rest. Each category row is reported once to the first-show listener.
 */
public class SearchCateAdapter extends BaseAdapter {

    /**
     * A folded list shows this many categories; with 8 items the list has 6 rows and row 5 is the
     * "show more" row.
     */
    static final int FOLD_COUNT = 5;

    static final int TYPE_CATE = 0;
    /**
     * getViewTypeCount returns 3 so that this value 2 stays below the count, as ListView requires
     * of every view type.
     */
    static final int TYPE_MORE = 2;

    public interface IItemFirstShowListener {
        void onShow(int position, NewSearchResultBean.SearchResultItemBean bean);
    }

    private final LayoutInflater mInflater;
    private final List<NewSearchResultBean.SearchResultItemBean> mItems;
    private boolean mUnfolded;
    private IItemFirstShowListener mListener;
    /**
     * Positions already reported to the listener; a recycled row bound again is not reported
     * twice, and the set is never cleared, even on unfold.
     */
    private final HashSet<Integer> mShown = new HashSet<>();

    public SearchCateAdapter(Context context, NewSearchResultBean resultBean) {
        mInflater = LayoutInflater.from(context);
        // A null result gives an empty list, so the list shows no rows.
        mItems = resultBean == null ? new java.util.ArrayList<NewSearchResultBean.SearchResultItemBean>() : resultBean.getList();
    }

    public void setItemFirstShowListener(IItemFirstShowListener listener) {
        mListener = listener;
    }

    private boolean isFolded() {
        // Exactly five items never fold, so no "show more" row appears for them.
        return !mUnfolded && mItems.size() > FOLD_COUNT;
    }

    /** "fold" while the list shows its first categories only, "all" when every one shows. */
    public String getCurrentShowType() {
        return isFolded() ? "fold" : "all";
    }

    /** The show type of a category row: its tag (empty for the "show more" row or an untagged row). */
    public String getItemShowType(int position) {
        if (getItemViewType(position) != TYPE_CATE) {
            return "";
        }
        String tag = mItems.get(position).getTag();
        return tag == null ? "" : tag;
    }

    /** Unfolds the list: every category shows, the "show more" row goes. */
    public void onShowMoreClicked() {
        mUnfolded = true;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With 8 items this is 6 while folded and 8 after unfolding.
        return isFolded() ? FOLD_COUNT + 1 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemViewType(position) == TYPE_CATE ? mItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return isFolded() && position == FOLD_COUNT ? TYPE_MORE : TYPE_CATE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ListView hands a recycled view only to a row of the same view type, so a category row's
        // convertView always carries a ViewHolder tag.
        if (getItemViewType(position) == TYPE_MORE) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.search_cate_more_item, parent, false);
            }
            return convertView;
        }
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.search_cate_child_layout, parent, false);
            holder = new ViewHolder();
            holder.logo = convertView.findViewById(R.id.iv_logo);
            holder.name = convertView.findViewById(R.id.cate_name);
            holder.tag = convertView.findViewById(R.id.cate_tag);
            holder.description = convertView.findViewById(R.id.cate_description);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NewSearchResultBean.SearchResultItemBean item = mItems.get(position);
        // The image URI is set only for a non-empty logo; an empty logo just hides the view.
        if (!TextUtils.isEmpty(item.getLogo())) {
            holder.logo.setNoFrequentImageURI(Uri.parse(item.getLogo()));
        }
        holder.logo.setVisibility(TextUtils.isEmpty(item.getLogo()) ? View.GONE : View.VISIBLE);
        holder.name.setText(item.getCateName());
        holder.tag.setText(item.getTag());
        holder.tag.setVisibility(TextUtils.isEmpty(item.getTag()) ? View.GONE : View.VISIBLE);
        holder.description.setText(item.getDescription());
        // Set.add returns false for a seen position, which keeps the report to once; with no
        // listener set, positions are not recorded, so rows bound earlier are reported once a
        // listener is set.
        if (mListener != null && mShown.add(position)) {
            mListener.onShow(position, item);
        }
        return convertView;
    }

    private static class ViewHolder {
        WubaDraweeView logo;
        TextView name;
        TextView tag;
        TextView description;
    }
}
