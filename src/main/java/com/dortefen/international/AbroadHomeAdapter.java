/*
 * A list adapter for the abroad home rows. setData keeps only small image ad beans and news beans.
 * getView builds a row holder of the matching kind, stores it in the view's tag and rebinds it
 * when the view is reused. The two kinds map to view types 0 and 1, which getViewTypeCount
 * declares so that ListView recycles each kind only into its own views.
 */
package com.dortefen.international;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dortefen.international.bean.AbroadNewsWrapBean;
import com.dortefen.international.bean.AbroadSmallImageAdBean;
import com.dortefen.international.viewholder.AbroadHomeBaseVH;
import com.dortefen.international.viewholder.AbroadNewsItemVH;
import com.dortefen.international.viewholder.AbroadSmallImageAdVH;

import java.util.ArrayList;
import java.util.List;

/**
 * 海外首页列表：各模块给出的行按数据类型交给对应的行视图（小图轮播、新闻）；没有行视图的数据不进列表
 */
public class AbroadHomeAdapter extends BaseAdapter {
    private static final int TYPE_SMALL_AD = 0;
    private static final int TYPE_NEWS = 1;

    private final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Used as the inflation parent when getView receives a null parent.
     */
    private final ListView mListView;
    private final List<Object> mRows = new ArrayList<>();

    public AbroadHomeAdapter(Context context, ListView listView) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mListView = listView;
    }

    public void clear() {
        mRows.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces all rows, and a null list just empties the adapter. Rows of any other class are
     * dropped here, so getItemViewType never returns -1 for a stored row.
     */
    public void setData(List data) {
        mRows.clear();
        if (data != null) {
            for (Object row : data) {
                if (typeOf(row) >= 0) {
                    mRows.add(row);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns 0 for small ads, 1 for news and -1 for anything else; stored types must stay within
     * 0 to getViewTypeCount() - 1.
     */
    private static int typeOf(Object row) {
        if (row instanceof AbroadSmallImageAdBean) {
            return TYPE_SMALL_AD;
        }
        if (row instanceof AbroadNewsWrapBean.AbroadNewsBean) {
            return TYPE_NEWS;
        }
        return -1;
    }

    @Override
    public int getCount() {
        return mRows.size();
    }

    @Override
    public Object getItem(int position) {
        return mRows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return typeOf(mRows.get(position));
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object row = mRows.get(position);
        AbroadHomeBaseVH<Object> holder;
        // A recycled view without a holder in its tag is treated as a fresh row.
        if (convertView == null || !(convertView.getTag() instanceof AbroadHomeBaseVH)) {
            // The holder kind follows the view type, and any type other than 0 gets a news holder.
            holder = (AbroadHomeBaseVH<Object>) (getItemViewType(position) == TYPE_SMALL_AD
                    ? new AbroadSmallImageAdVH() : new AbroadNewsItemVH());
            convertView = holder.createView(row, mContext, mInflater, parent == null ? mListView : parent);
            if (convertView == null) {
                // If the holder builds no view, a blank view with no tag is returned, so it is
                // rebuilt the next time it is reused.
                return new View(mContext);
            }
            convertView.setTag(holder);
        } else {
            holder = (AbroadHomeBaseVH<Object>) convertView.getTag();
        }
        // bind records the position and then binds the data, for fresh and reused views alike.
        holder.bind(row, position);
        return convertView;
    }
}
