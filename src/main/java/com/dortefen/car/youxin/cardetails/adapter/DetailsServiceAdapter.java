/*
 * Shows the car detail page's purchase-service entries in a RecyclerView, one row per BuyCarDes.
 * onBindViewHolder decides what each row shows: the label, then either a title text or an image
 * icon, then the content, either as a tag flow built by setFlowLayoutData or as a single joined
 * text, plus a jump icon whose drawable depends on h5_url. Clicking a row opens h5_url when it is
 * set; otherwise it passes the entry's type and label to the SupportCallback given at
 * construction. A null list is replaced by an empty one, so getItemCount never meets null.
 */
package com.dortefen.car.youxin.cardetails.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.car.R;
import com.dortefen.car.utils.TransferBeanUtils;
import com.dortefen.car.youxin.bean.DetailCarViewBean;
import com.dortefen.car.youxin.cardetails.viewholder.VehicleDetailPriceViewHolder;
import com.dortefen.car.youxin.utils.StringUtils;
import com.dortefen.car.youxin.widget.FlowLayout;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.lib.transfer.PageTransferManager;

import java.util.ArrayList;
import java.util.List;

public class DetailsServiceAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;

    private List<DetailCarViewBean.BuyCarService.BuyCarDes> buyCarDesList;

    private VehicleDetailPriceViewHolder.SupportCallback mSupportCallback;

    public DetailsServiceAdapter(Context context, List<DetailCarViewBean.BuyCarService.BuyCarDes> buyCarDesList, VehicleDetailPriceViewHolder.SupportCallback supportCallback) {
        mContext = context;
        mSupportCallback = supportCallback;
        // A non-null list is kept by reference, so the caller's later changes reach the rows only
        // after the adapter is notified.
        if (buyCarDesList != null) {
            this.buyCarDesList = buyCarDesList;
        } else {
            this.buyCarDesList = new ArrayList<>();
        }

        mLayoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.car_yx_detail_vehicle_service_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder made by onCreateViewHolder is this ViewHolder, so the check passes for each
        // row.
        if (holder instanceof ViewHolder) {
            final DetailCarViewBean.BuyCarService.BuyCarDes buyCarDes = buyCarDesList.get(position);
            // An entry that is null, or has neither a title nor any content, is skipped after its
            // label, icons, content and click action are cleared.
            if (buyCarDes == null || (TextUtils.isEmpty(buyCarDes.title) && StringUtils.listSize(buyCarDes.content) <= 0)) {
                ((ViewHolder) holder).details_service_item_title.setText("");
                ((ViewHolder) holder).details_service_item_icon.setVisibility(View.GONE);
                ((ViewHolder) holder).details_service_item_icon_dv.setVisibility(View.GONE);
                ((ViewHolder) holder).details_service_item_content.setText("");
                ((ViewHolder) holder).details_car_service_flowlayout.setVisibility(View.GONE);
                ((ViewHolder) holder).details_service_item_container.setOnClickListener(null);
                // The early return leaves the jump icon with the drawable from the row's previous
                // bind.
                return;
            }

            // The label goes into the title view; an empty label clears it so a recycled row does
            // not keep the old text.
            if (!TextUtils.isEmpty(buyCarDes.label)) {
                ((ViewHolder) holder).details_service_item_title.setText(buyCarDes.label);
            } else {
                ((ViewHolder) holder).details_service_item_title.setText("");
            }

            // title takes priority over img_url: an entry with both shows the title as text and
            // hides the image view.
            if (!TextUtils.isEmpty(buyCarDes.title)) {
                ((ViewHolder) holder).details_service_item_icon.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).details_service_item_icon_dv.setVisibility(View.GONE);
                ((ViewHolder) holder).details_service_item_icon.setText(buyCarDes.title);
            } else if (!TextUtils.isEmpty(buyCarDes.img_url)) {
                ((ViewHolder) holder).details_service_item_icon.setVisibility(View.GONE);
                ((ViewHolder) holder).details_service_item_icon_dv.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).details_service_item_icon_dv.setImageURL(buyCarDes.img_url);
            } else {
                ((ViewHolder) holder).details_service_item_icon.setVisibility(View.GONE);
                ((ViewHolder) holder).details_service_item_icon_dv.setVisibility(View.GONE);
            }

            // icon_url only decides the layout here and is not displayed. For content ["a", "b"],
            // a set icon_url gives two tag views; otherwise one text view shows "ab", with no
            // separator between the parts.
            if (buyCarDes.content != null && buyCarDes.content.size() > 0) {
                if (!TextUtils.isEmpty(buyCarDes.icon_url)) {
                    ((ViewHolder) holder).details_service_item_content.setVisibility(View.GONE);
                    setFlowLayoutData(buyCarDes.content, ((ViewHolder) holder).details_car_service_flowlayout);
                    ((ViewHolder) holder).details_car_service_flowlayout.setVisibility(View.VISIBLE);
                } else {
                    ((ViewHolder) holder).details_car_service_flowlayout.setVisibility(View.GONE);
                    StringBuffer sb = new StringBuffer();
                    for (String content : buyCarDes.content) {
                        sb.append(content);
                    }
                    ((ViewHolder) holder).details_service_item_content.setText(sb);
                    ((ViewHolder) holder).details_service_item_content.setVisibility(View.VISIBLE);
                }
            } else {
                ((ViewHolder) holder).details_service_item_content.setText("");
                ((ViewHolder) holder).details_service_item_content.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).details_car_service_flowlayout.setVisibility(View.GONE);
            }
            // With a null context the jump icon keeps whatever drawable it had.
            if (mContext != null) {
                if (!StringUtils.isEmpty(buyCarDes.h5_url)) {
                    ((ViewHolder) holder).details_service__item_jump_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.car_yx_detail_right_arrow));
                } else {
                    ((ViewHolder) holder).details_service__item_jump_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.car_yx_detail_fuwumore));
                }
            }

            ((ViewHolder) holder).details_service_item_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a null callback a click does nothing, even when h5_url is set.
                    if (mSupportCallback != null) {
                        if (!StringUtils.isEmpty(buyCarDes.h5_url)) {
                            PageTransferManager.jump(mContext, TransferBeanUtils.getTransFromUrl(buyCarDes.h5_url, false));
                        } else {
                            mSupportCallback.onClick(buyCarDes.type, buyCarDes.label);
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return buyCarDesList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they stay the same only while the list order does.
        return position;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout details_service_item_container;
        TextView details_service_item_title, details_service_item_icon, details_service_item_content;
        WubaDraweeView details_service_item_icon_dv, details_service__item_jump_icon;
        FlowLayout details_car_service_flowlayout;

        public ViewHolder(View view) {
            super(view);
            details_service_item_container = view.findViewById(R.id.details_service_item_container);
            details_service_item_title = view.findViewById(R.id.details_service_item_title);
            details_service_item_icon = view.findViewById(R.id.details_service_item_icon);
            details_service_item_icon_dv = view.findViewById(R.id.details_service_item_icon_dv);
            details_service_item_content = view.findViewById(R.id.details_service_item_content);
            details_service__item_jump_icon = view.findViewById(R.id.details_service__item_jump_icon);
            details_car_service_flowlayout = view.findViewById(R.id.details_car_service_flowlayout);
        }
    }

    /**
     * Removing the old children first stops a rebound recycled row from stacking new tags onto old
     * ones. Each string gets its own inflated view, created with attachToRoot false and then added
     * to the layout in list order.
     */
    private void setFlowLayoutData(List<String> tagList, FlowLayout customTheme) {
        customTheme.removeAllViews();
        for (int i = 0; i < tagList.size(); i++) {
            View tagView = LayoutInflater.from(mContext).inflate(R.layout.car_yx_detail_car_service_item, customTheme, false);
            TextView tagViewText = tagView.findViewById(R.id.tv_car_service_item);
            tagViewText.setText(tagList.get(i));
            customTheme.addView(tagView);
        }
    }
}
