/*
 * RecyclerView adapter that lists the selected beans by their text. A tap on a row's layout
 * reports the position to the registered listener, together with ITEM_FIRST for a bean whose
 * isParent is set or ITEM_SECOND otherwise.
 */
package com.dortefen.hybrid.jobpublish;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.hybrid.R;

import java.util.List;

public class PublishSelectedAdapter extends RecyclerView.Adapter<PublishSelectedAdapter.MyViewHolder> {
    private Context mContext;
    private List<PublishDefaultCateBean> mList;
    /**
     * Type codes passed to OnItemClickListener: ITEM_FIRST for a parent bean, ITEM_SECOND for any
     * other.
     */
    public static final int ITEM_FIRST = 1;
    public static final int ITEM_SECOND = 2;

    /**
     * Holds the caller's list reference rather than a copy, so changes to that list show up after
     * a notify call.
     */
    public PublishSelectedAdapter(List<PublishDefaultCateBean> mList, Context mContext) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.publish_item_selected, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Binding is skipped for a null list, an out-of-range position or a null entry, which
        // leaves the recycled view's old content in place.
        if (mList == null || position < 0 || mList.size() <= position || mList.get(position) == null) return;
        PublishDefaultCateBean item = mList.get(position);
        holder.tv.setText(item.text);
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured at bind time, so it is checked again against the
                // current list size before the list is read.
                if (mOnItemClickListener != null && mList != null && mList.size() > position) {
                    int type = mList.get(position).isParent ? ITEM_FIRST : ITEM_SECOND;
                    mOnItemClickListener.onItemClick(v, position,type);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mList == null ? 0 : mList.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout layout;
        TextView tv;
        ImageView close;

        public MyViewHolder(View itemView) {
            super(itemView);
            layout = (RelativeLayout) itemView.findViewById(R.id.publish_item_layout);
            tv = (TextView) itemView.findViewById(R.id.publish_item_tv);
            close = (ImageView) itemView.findViewById(R.id.publish_item_close);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    private OnItemClickListener mOnItemClickListener;

    /**
     * Receives the tapped view, the bound position and ITEM_FIRST or ITEM_SECOND.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position, int type);
    }
}
