/*
 * Both list updates work on one backing list that the RecyclerView reads through getItemCount and
 * onBindViewHolder. setDataList clears it and redraws every row, while addAllList only announces
 * the appended range so the rows already on screen stay put. Each cell's views are looked up once
 * in its holder. On every bind the cell gets its image, its texts and a fresh tap listener for the
 * item now at that position.
 */
package com.dortefen.car.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.car.R;
import com.dortefen.car.model.DVideoInfoItemBean;
import com.dortefen.commons.picture.fresco.core.FrescoWubaCore;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.lib.transfer.PageTransferManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The two-column car video list: each cell plays the video's gif (its cover picture when it has
 * none) with the title and price under it; a tap opens the item's action.
 */
public class CarVideoListAdapter extends RecyclerView.Adapter<CarVideoListAdapter.VideoHolder> {

    /**
     * The list object is never replaced, and getDataList hands out this same object, so changes
     * made through it reach the RecyclerView only with the next notify call.
     */
    private final List<DVideoInfoItemBean> mDataList = new ArrayList<>();

    public List<DVideoInfoItemBean> getDataList() {
        return mDataList;
    }

    /**
     * Replaces the list (a refreshed first page).
     */
    public void setDataList(List<DVideoInfoItemBean> dataList) {
        mDataList.clear();
        // A null page leaves the list empty, so the grid shows no cells.
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a next page.
     */
    public void addAllList(List<DVideoInfoItemBean> dataList) {
        // A null or empty page changes nothing and sends no notify.
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        // The insert starts at the old size: with 10 items and a page of 5, positions 10 to 14 are
        // announced.
        int start = mDataList.size();
        mDataList.addAll(dataList);
        notifyItemRangeInserted(start, dataList.size());
    }

    @NonNull
    @Override
    public VideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.car_video_list_item, parent, false);
        return new VideoHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoHolder holder, int position) {
        final DVideoInfoItemBean bean = mDataList.get(position);
        String cover = !TextUtils.isEmpty(bean.getGifUrl()) ? bean.getGifUrl() : bean.getPicUrl();
        // With neither a gif nor a picture the controller is cleared, so a recycled cell does not
        // keep the previous item's image.
        if (TextUtils.isEmpty(cover)) {
            holder.cover.setController(null);
        } else {
            // Passing the holder's current controller as the old one lets the drawee reuse it, and
            // auto-play makes a gif animate once it loads.
            holder.cover.setController(FrescoWubaCore.newDraweeControllerBuilder()
                    .setUri(Uri.parse(cover))
                    .setAutoPlayAnimations(true)
                    .setOldController(holder.cover.getController())
                    .build());
        }
        holder.title.setText(bean.getTitle());
        holder.price.setText(bean.getPrice());
        // The listener is set again on each bind, so a recycled cell opens the item it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An item without an action ignores the tap.
                if (!TextUtils.isEmpty(bean.getAction())) {
                    PageTransferManager.jump(v.getContext(), Uri.parse(bean.getAction()));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    static class VideoHolder extends RecyclerView.ViewHolder {
        final WubaDraweeView cover;
        final TextView title;
        final TextView price;

        VideoHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.car_video_list_item_cover);
            title = itemView.findViewById(R.id.car_video_list_item_title);
            price = itemView.findViewById(R.id.car_video_list_item_price);
        }
    }
}
