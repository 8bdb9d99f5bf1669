/*
 * Backs a ListView of search results with its own copy of the given beans and a set of read keys.
 * getItemViewType picks one of three templates per row. getView reuses the holder found in a
 * recycled row's tag or builds the template's holder, then binds the bean with its read state.
 * notifyRead records a row as read and rebinds its visible view at once instead of waiting for the
 * next getView.
 */
package com.dortefen.tradeline.mixlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dortefen.tradeline.model.TemplateListBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Rows of the mixed search list. A row with a picture uses template A, a row with a right tag
 * template C, any other template B; rows the user opened are shown as read.
 */
class ListAdapter extends BaseAdapter {

    private static final int TEMPLATE_A = 0;
    private static final int TEMPLATE_B = 1;
    private static final int TEMPLATE_C = 2;

    private final List<TemplateListBean> mData = new ArrayList<>();
    /**
     * Keys of read rows: the info id, or "#" plus the position for rows without one. A repeated
     * key is stored only once.
     */
    private final Set<String> mRead = new HashSet<>();

    void setData(List<TemplateListBean> data) {
        // The adapter keeps its own copy, so later changes to the caller's list do not touch the
        // rows; mRead is not cleared, so read marks survive a reload.
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    void append(List<TemplateListBean> data) {
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Marks the row at position read and redraws its view.
     */
    void notifyRead(View view, int position) {
        // Positions outside the data, such as -1, are ignored.
        if (position < 0 || position >= mData.size()) {
            return;
        }
        TemplateListBean bean = mData.get(position);
        mRead.add(key(bean, position));
        // Only a view built by this adapter carries a ViewHolder tag; any other view is left as it
        // is, though the read mark is still stored.
        Object tag = view == null ? null : view.getTag();
        if (tag instanceof ViewHolder) {
            ((ViewHolder) tag).bind(bean, true);
        }
    }

    private static String key(TemplateListBean bean, int position) {
        // A bean with a null info_id at position 4 gets the key "#4".
        return bean.info_id != null && !bean.info_id.isEmpty() ? bean.info_id : "#" + position;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public TemplateListBean getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the three TEMPLATE constants, which run from 0 to 2 as BaseAdapter requires
        // of view types.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        TemplateListBean bean = mData.get(position);
        // A picture wins over a right tag, so a row with both uses template A.
        if (bean.img_src != null && !bean.img_src.isEmpty()) {
            return TEMPLATE_A;
        }
        if (bean.right_tag != null && !bean.right_tag.isEmpty()) {
            return TEMPLATE_C;
        }
        return TEMPLATE_B;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The list hands back only a convertView of the same view type, so the tag's holder fits
        // the template; a convertView with no tag gives null, and a new holder is built.
        ViewHolder holder = convertView == null ? null : (ViewHolder) convertView.getTag();
        if (holder == null) {
            switch (getItemViewType(position)) {
                case TEMPLATE_A:
                    holder = new HolderTemplateA(parent);
                    break;
                case TEMPLATE_C:
                    holder = new HolderTemplateC(parent);
                    break;
                default:
                    holder = new HolderTemplateB(parent);
                    break;
            }
        }
        TemplateListBean bean = mData.get(position);
        // Every bind passes the read state, so a recycled holder never keeps the mark of its
        // previous row.
        holder.bind(bean, mRead.contains(key(bean, position)));
        return holder.itemView;
    }

    /**
     * One row: inflates its template into the list and finds its views.
     */
    abstract static class ViewHolder {
        final View itemView;

        ViewHolder(View parent, int layoutId) {
            // attachToRoot is false: the parent only supplies layout params, and the list adds the
            // view itself once getView returns it.
            itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, (ViewGroup) parent, false);
            // The tag links the view back to its holder, so getView and notifyRead can reuse it.
            itemView.setTag(this);
        }

        abstract void bind(@NonNull TemplateListBean bean, boolean visited);

        @SuppressWarnings("unchecked")
        <T extends View> T viewAt(int id) {
            // The cast is unchecked, so a wrong type fails with ClassCastException at the call
            // site rather than here.
            return (T) itemView.findViewById(id);
        }

        TaggedTitleView taggedText(int id) {
            return (TaggedTitleView) itemView.findViewById(id);
        }

        TextView setText(int id, CharSequence text) {
            TextView view = (TextView) itemView.findViewById(id);
            // Throws NullPointerException when the id is not in the template.
            view.setText(text);
            return view;
        }
    }
}
