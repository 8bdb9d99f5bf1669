/*
 * Binds the same shelf-item beans as the sheet list into rows of the
 * tribe_live_goods_shelf_mq_item layout. Each row shows the description, the order text in an
 * asset font and the icon, with no button title. As in the sheet adapter, the list is swapped by
 * reference without a notify call. Clicks report the row view and its position at click time to a
 * listener that was set before binding.
 */
package com.dortefen.tribe.live.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.tribe.R;
import com.dortefen.tribe.WubaTribeInitializer;
import com.dortefen.tribe.live.model.LiveShelfListBean;
import com.dortefen.tribe.utils.picture.fresco.WubaDraweeView;

import java.util.List;

public class LiveGoodsShelfMarqueeAdapter
        extends RecyclerView.Adapter<LiveGoodsShelfMarqueeAdapter.LiveGoodsShelfMarqueeHolder> {

    /**
     * Held by reference; null means zero items.
     */
    List<LiveShelfListBean> itemBeans;
    private OnItemClickListener mOnItemClickListener;

    public LiveGoodsShelfMarqueeAdapter(List<LiveShelfListBean> itemBeans) {
        this.itemBeans = itemBeans;
    }

    /**
     * Does not notify the RecyclerView, so the caller must refresh it or set the adapter again.
     */
    public void setItemBeans(List<LiveShelfListBean> itemBeans) {
        this.itemBeans = itemBeans;
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @NonNull
    @Override
    public LiveGoodsShelfMarqueeHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tribe_live_goods_shelf_mq_item, parent, false);
        // Unlike the sheet rows, each row takes the parent's full width and full height.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);

        return (new LiveGoodsShelfMarqueeHolder(view));
    }

    @Override
    public void onBindViewHolder(@NonNull final LiveGoodsShelfMarqueeHolder holder, int position) {
        // Has no empty or range guard; RecyclerView only binds positions below getItemCount, which
        // is 0 for a null list.
        holder.tribe_goods_desc.setText(itemBeans.get(position).getDesc());
        // Loads the font from application assets on every bind.
        Typeface mTypeface = android.graphics.Typeface.createFromAsset(WubaTribeInitializer.applicationContext.getAssets(),
                "fonts/Tribe-don58-Medium.ttf");
        holder.tribe_goods_order.setTypeface(mTypeface);
        holder.tribe_goods_order.setText(itemBeans.get(position).getOrder());

        holder.tribe_goods_icon.setImageURL(itemBeans.get(position).getIcon());

        // The listener is captured per bind, so one set later reaches only rows bound after that.
        if (mOnItemClickListener != null) {
            //为ItemView设置监听器
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position at click time, which stays correct after items above this
                    // row move.
                    int position = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return itemBeans == null ? 0 : itemBeans.size();
    }

    public class LiveGoodsShelfMarqueeHolder extends RecyclerView.ViewHolder {

        private TextView tribe_goods_desc;
        private TextView tribe_goods_order;
        private WubaDraweeView tribe_goods_icon;

        public LiveGoodsShelfMarqueeHolder(@NonNull View itemView) {
            super(itemView);
            tribe_goods_desc = itemView.findViewById(R.id.tribe_goods_desc);
            tribe_goods_order = itemView.findViewById(R.id.tribe_goods_order);
            tribe_goods_icon = itemView.findViewById(R.id.tribe_goods_icon);
        }
    }


    /**
     * item的点击监听接口
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int i);
    }

}
