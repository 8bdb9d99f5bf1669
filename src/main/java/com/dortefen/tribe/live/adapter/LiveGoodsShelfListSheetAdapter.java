/*
 * Feeds the goods in a list of LiveShelfListBean into a RecyclerView. Each bean becomes one
 * inflated row showing its description, its order text in an asset font, an icon loaded by URL and
 * a button title. The list is held by reference, and setItemBeans swaps it without notifying the
 * RecyclerView, so a new list shows only after a notify call or a new adapter. A click listener
 * set before binding is attached to each bound row and receives the row view and that row's
 * current layout position.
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

/**
 * 直播购物车列表弹窗数据adapter类
 */
public class LiveGoodsShelfListSheetAdapter
        extends RecyclerView.Adapter<LiveGoodsShelfListSheetAdapter.LiveGoodsShelfMarqueeHolder> {

    /**
     * Shared by reference with the caller; null is allowed and counts as an empty list in
     * getItemCount.
     */
    List<LiveShelfListBean> itemBeans;
    private OnItemClickListener mOnItemClickListener;

    public LiveGoodsShelfListSheetAdapter(List<LiveShelfListBean> itemBeans) {
        this.itemBeans = itemBeans;
    }

    public void setItemBeans(List<LiveShelfListBean> itemBeans) {
        this.itemBeans = itemBeans;
    }


    /**
     * Only rows bound after this call get the listener, because onBindViewHolder attaches it while
     * binding.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @NonNull
    @Override
    public LiveGoodsShelfMarqueeHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tribe_goods_shelf_rv_item, parent, false);
        // Replaces the params from inflation so each row fills the parent's width and wraps its
        // content height.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);

        return (new LiveGoodsShelfMarqueeHolder(view));
    }

    @Override
    public void onBindViewHolder(@NonNull final LiveGoodsShelfMarqueeHolder holder, int position) {
        // Skips binding when the list is null or empty, since getItemCount then returns 0.
        if (getItemCount() == 0 || position > getItemCount()) {
            return;
        }
        holder.tribe_goods_desc.setText(itemBeans.get(position).getDesc());

        // The font is loaded from the application context's assets on every bind, not from the
        // parent's context.
        Typeface mTypeface = android.graphics.Typeface.createFromAsset(WubaTribeInitializer.applicationContext.getAssets(),
                "fonts/Tribe-don58-Medium.ttf");
        holder.tribe_goods_order.setTypeface(mTypeface);
        holder.tribe_goods_order.setText(itemBeans.get(position).getOrder());

        holder.tribe_goods_icon.setImageURL(itemBeans.get(position).getIcon());

        holder.tribe_goods_look.setText(itemBeans.get(position).getButtonTitle());

        if (mOnItemClickListener != null) {
            //为ItemView设置监听器
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at click time instead of the bind-time position, so a row
                    // that has shifted reports where it sits now.
                    int position = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields 0, so RecyclerView binds nothing.
        return itemBeans == null ? 0 : itemBeans.size();
    }

    public class LiveGoodsShelfMarqueeHolder extends RecyclerView.ViewHolder {

        private TextView tribe_goods_desc;
        private TextView tribe_goods_look;
        private TextView tribe_goods_order;
        private WubaDraweeView tribe_goods_icon;

        public LiveGoodsShelfMarqueeHolder(@NonNull View itemView) {
            super(itemView);
            tribe_goods_desc = itemView.findViewById(R.id.tribe_goods_desc);
            tribe_goods_look = itemView.findViewById(R.id.tribe_goods_look);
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
