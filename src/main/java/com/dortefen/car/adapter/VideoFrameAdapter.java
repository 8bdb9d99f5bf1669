/*
 * Shows frames taken from image files on disk, choosing a normal or a selected layout for each
 * frame from its isSelected flag. Clicks are reported with the holder's current adapter position.
 * The list is kept by reference, so changes made through getData or the caller's list show up only
 * after the adapter is notified.
 */
package com.dortefen.car.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.car.R;
import com.dortefen.car.model.VideoFrame;
import com.dortefen.commons.picture.fresco.widget.WubaSimpleDraweeView;

import java.util.List;

public class VideoFrameAdapter extends RecyclerView.Adapter<VideoFrameAdapter.VideoFrameHolder> {

    private List<VideoFrame> mData;
    private Context mContext;

    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_SELECTED = 1;

    public List<VideoFrame> getData() {
        return mData;
    }

    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public VideoFrameAdapter(Context context, List<VideoFrame> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public VideoFrameHolder onCreateViewHolder(ViewGroup viewGroup, int pos) {
        View view;
        if (pos == TYPE_NORMAL) {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.car_item_video_frame_normal, viewGroup, false);
        } else {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.car_item_video_frame_selected, viewGroup, false);
        }

        return new VideoFrameHolder(view);
    }

    @Override
    public void onBindViewHolder(final VideoFrameHolder holder, int pos) {

        Uri uri = Uri.parse("file://" + mData.get(pos).getPath());
        holder.mIvFrame.setImageURI(uri);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // getAdapterPosition is read at click time rather than using the bound pos, so
                    // it stays correct after inserts or removals. It is RecyclerView.NO_POSITION
                    // (-1) while the item is being removed.
                    mListener.onItemClick(holder.getAdapterPosition(), holder.itemView);
                }
            }
        });
    }

    @Override
    public int getItemViewType(int pos) {
        // Changing a frame's selected flag switches its layout only once that item is notified and
        // rebound.
        if (mData.get(pos).isSelected()) {
            return TYPE_SELECTED;
        }
        return TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class VideoFrameHolder extends RecyclerView.ViewHolder {

        WubaSimpleDraweeView mIvFrame;

        public VideoFrameHolder(View itemView) {
            super(itemView);
            mIvFrame = (WubaSimpleDraweeView) itemView.findViewById(R.id.iv_frame_car);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View holderView);
    }
}
