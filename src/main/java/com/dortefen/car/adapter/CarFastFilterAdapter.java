/*
 * Shows quick-filter chips taken from the list in a CarQuickFilterBean, drawn differently
 * depending on the level set through setFilterLevel. Level 4 shows the series icon, level 3 keeps
 * the main icon and the sub-text space even when their data is empty, and other levels hide empty
 * parts. A click flips the item's own selected flag and adds it to or removes it from
 * mSelectedData. The position, the item and that same shared list are then passed to the listener.
 */
package com.dortefen.car.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.car.R;
import com.dortefen.car.youxin.base.BaseRecyclerAdapter;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.tradeline.model.CarFastFilterItemBean;
import com.dortefen.tradeline.model.CarQuickFilterBean;

import java.util.ArrayList;
import java.util.List;

public class CarFastFilterAdapter extends BaseRecyclerAdapter<CarFastFilterItemBean> {

    private OnItemClickListener onItemClickListener;

    /**
     * Built only from clicks in this adapter, in click order. Removal relies on the item's equals,
     * and the same list instance goes to every listener call.
     */
    private List<CarFastFilterItemBean> mSelectedData = new ArrayList<>();

    /**
     * Stays 0 until setFilterLevel is called. It is read at bind time, so rows already bound keep
     * their old look until they are rebound.
     */
    private int mFilterLevel;

    public CarFastFilterAdapter(Context context, CarQuickFilterBean quickFilterBean) {
        // Only the bean's item list is handed to the base adapter; the bean itself is not kept.
        super(context, quickFilterBean.getCarQuickFilterList());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout params on the layout's root are not applied.
        View v = View.inflate(mContext, R.layout.car_fast_filter_item, null);
        return new FastFilterViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder != null) {
            FastFilterViewHolder viewHolder = (FastFilterViewHolder)holder;
            viewHolder.onBind(position);
        }
    }

    class FastFilterViewHolder extends RecyclerView.ViewHolder {

        WubaDraweeView icon;
        WubaDraweeView iconChexi;

        // 品牌
        TextView carBrand;
        // 关注人数
        TextView concernCnt;

        public FastFilterViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            iconChexi = itemView.findViewById(R.id.icon_chexi);
            carBrand = itemView.findViewById(R.id.carBrand);
            concernCnt = itemView.findViewById(R.id.concernCnt);
        }

        void onBind(final int position) {
            // 数据填充
            final CarFastFilterItemBean itemBean = mList.get(position);
            // At level 4 only icon_chexi is shown, with the brand placeholder. The main icon's
            // visibility is left as the layout or an earlier bind set it.
            if(mFilterLevel == 4) {
                iconChexi.setVisibility(View.VISIBLE);
                iconChexi.setImageWithDefaultId(Uri.parse(itemBean.getIcon()), R.drawable.car_brand_default);
            } else {
                iconChexi.setVisibility(View.GONE);
                // 品牌、系列当图标无数据时不显示图标
                if(TextUtils.isEmpty(itemBean.getIcon()) && 3 != mFilterLevel) {
                    icon.setVisibility(View.GONE);
                } else {
                    icon.setVisibility(View.VISIBLE);
                    icon.setImageWithDefaultId(Uri.parse(itemBean.getIcon()), R.drawable.tradeline_detail_image_small_error);
                }
            }
            carBrand.setText(itemBean.getText());
            // 系列、车型无关注人数，用空占位。品牌有关注人数，但无数据时也用空占位
            if(!TextUtils.isEmpty(itemBean.getSubText())) {
                concernCnt.setVisibility(View.VISIBLE);
                concernCnt.setText(itemBean.getSubText());
            } else if(3 == mFilterLevel || 4 == mFilterLevel){
                concernCnt.setVisibility(View.INVISIBLE);
            } else {
                concernCnt.setVisibility(View.GONE);
            }

            // The position is captured at bind time and reported as is on click.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 选中变不选中，不选中变选中
                    if(itemBean.isSelected()) {
                        itemBean.setSelected(false);
                        mSelectedData.remove(itemBean);
                    } else {
                        itemBean.setSelected(true);
                        mSelectedData.add(itemBean);
                    }
                    if(onItemClickListener != null) {
                        // 界面刷新
                        onItemClickListener.onClick(position, itemBean, mSelectedData);
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(int position, CarFastFilterItemBean item, List<CarFastFilterItemBean> selectedData);
    }

    public void setFilterLevel(int filterLevel) {
        this.mFilterLevel = filterLevel;
    }
}
