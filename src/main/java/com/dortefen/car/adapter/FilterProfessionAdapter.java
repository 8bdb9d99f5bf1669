/*
 * Shows a row of selectable text tags from the adapter's own list, which setData refills. A tap
 * flips the tapped bean's selected flag in place, redraws that row, and then calls the listener.
 * The listener gets the position, the bean and the adapter's live list, so it sees every tag's
 * current state. setData copies only the references, so the beans are shared with the caller and a
 * flag change shows in the caller's list too.
 */
package com.dortefen.car.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.car.R;
import com.dortefen.tradeline.model.CarFilterProfessionItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The quick-filter tags row of the car list filter bar. A tap flips the tag's selected state and
 * hands the listener the tapped tag together with the whole list, so the listener can rebuild the
 * filter from every tag's state.
 */
public class FilterProfessionAdapter extends RecyclerView.Adapter<FilterProfessionAdapter.TagViewHolder> {

    public interface OnItemClickListener {
        void onClick(int position, CarFilterProfessionItemBean itemBean, List<CarFilterProfessionItemBean> datas);
    }

    private final Context mContext;
    /**
     * Owned by the adapter; only setData changes its contents.
     */
    private final List<CarFilterProfessionItemBean> mData = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public FilterProfessionAdapter(Context context) {
        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * A null list just empties the row.
     */
    public void setData(List<CarFilterProfessionItemBean> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.car_filter_profession_item, parent, false);
        return new TagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TagViewHolder holder, int position) {
        final CarFilterProfessionItemBean itemBean = mData.get(position);
        holder.textView.setText(itemBean.getText());
        holder.textView.setSelected(itemBean.getSelected());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, because the position passed to
                // onBindViewHolder can be stale after inserts or removals. NO_POSITION means the
                // item is being removed or a layout is pending, so the click is ignored.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                // The flag is toggled before notifyItemChanged, so the rebind draws the new state,
                // and the listener already sees the toggled value.
                itemBean.setSelected(!itemBean.getSelected());
                notifyItemChanged(pos);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(pos, itemBean, mData);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class TagViewHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        TagViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.car_filter_profession_text);
        }
    }
}
