/*
 * Shows new-car feed cards whose fields come from each item's commonListData map. Each bind reads
 * picUrl, title, subtitle, priceNum, priceUnit and detailAction by key. The row root, a
 * ClickRelativeLayout, routes a touch click to PageTransferManager.jump with detailAction, or gets
 * no click handler when that action is empty.
 */
package com.dortefen.car.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.car.R;
import com.dortefen.car.view.ClickRelativeLayout;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.tradeline.model.ListDataBean;

import java.util.HashMap;
import java.util.List;

public class CarNewCarFeedSubAdapter extends RecyclerView.Adapter<CarNewCarFeedSubAdapter.VH> {

    private List<ListDataBean.ListDataItem> mInfoList;
    private final Context mContext;

    public CarNewCarFeedSubAdapter(Context context, List<ListDataBean.ListDataItem> data) {
        mContext = context;
        mInfoList = data;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout root's own layout params are not applied.
        View inflate = View.inflate(mContext, R.layout.car_detail_feed_new_car_item_layout, null);
        return new VH(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        return mInfoList == null ? 0 : mInfoList.size();
    }

    /**
     * Does not notify the adapter; the caller must refresh it after swapping the data.
     */
    public void setData(List<ListDataBean.ListDataItem> feedData) {
        mInfoList = feedData;
    }

    class VH extends RecyclerView.ViewHolder {

        WubaDraweeView img;
        TextView brand_tv;
        TextView type_tv;
        TextView price_num;
        TextView price_unit;
        TextView price_desc;

        public VH(@NonNull View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            brand_tv = itemView.findViewById(R.id.brand_tv);
            type_tv = itemView.findViewById(R.id.type_tv);
            price_num = itemView.findViewById(R.id.price_num);
            price_unit = itemView.findViewById(R.id.price_unit);
        }


        public void bindData(int position) {
            ListDataBean.ListDataItem listDataItem = mInfoList.get(position);
            // The map must be non-null. A missing key yields null, which is passed straight to the
            // image and text views.
            HashMap<String, String> data = listDataItem.commonListData;
            String picUrl = data.get("picUrl");
            img.setImageURL(picUrl);

            String title = data.get("title");
            brand_tv.setText(title);
            String subtitle = data.get("subtitle");
            type_tv.setText(subtitle);

            String priceNum = data.get("priceNum");
            price_num.setText(priceNum);

            String priceUnit = data.get("priceUnit");
            price_unit.setText(priceUnit);

            final String detailAction = data.get("detailAction");
            // An empty action clears the handler, so a recycled row does not keep the previous
            // card's target.
            if (TextUtils.isEmpty(detailAction)) {
                ((ClickRelativeLayout) itemView).setClickListener(null);
                return;
            }

            // The cast requires the inflated layout's root to be a ClickRelativeLayout.
            ClickRelativeLayout rootLayout = (ClickRelativeLayout) itemView;

            rootLayout.setClickListener(new ClickRelativeLayout.ClickListener() {
                @Override
                public void onTouchClick() {
                    PageTransferManager.jump(mContext, detailAction);
                }
            });

        }
    }
}
