/*
 * Binds operation banner items through the base recycler adapter with a fixed layout and its own
 * view holder, and makes each whole row clickable.
 */
package com.dortefen.car.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.dortefen.car.R;
import com.dortefen.car.adapter.viewhelper.CarCateOperationBannerBViewHolder;

public class CarCateOperationBannerBAdapter extends CarBaseRecyclerAdapter{

    public CarCateOperationBannerBAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.car_dalei_operation_banner_b_item;
    }

    @Override
    protected CarBaseRecyclerViewHolder getViewHolder(View view) {
        return new CarCateOperationBannerBViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CarBaseRecyclerViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemclickListener != null) {
                    mOnItemclickListener.onItemClick(position, getItem(position));
                }
            }
        });
    }
}
