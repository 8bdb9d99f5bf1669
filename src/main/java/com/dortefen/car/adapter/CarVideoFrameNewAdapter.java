/*
 * Shows video frame thumbnails from local file paths in a RecyclerView, using a separate layout
 * for the selected frame. getItemViewType reads each frame's isSelected flag, onCreateViewHolder
 * inflates the normal or selected layout, and onBindViewHolder loads the frame's path as a file
 * URI into the drawee and wires its click. After a selection changes, the host must notify the
 * adapter so the row is recreated with the other layout.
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

public class CarVideoFrameNewAdapter extends RecyclerView.Adapter<CarVideoFrameNewAdapter.VideoFrameHolder> {

    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_SELECTED = 1;
    private Context mContext;
    /**
     * The same list reference is kept and returned by getData, so changes made through either are
     * changes to one list.
     */
    private List<VideoFrame> mData;
    private OnItemClickListener mListener;

    public CarVideoFrameNewAdapter(Context context, List<VideoFrame> frames) {
        this.mContext = context;
        this.mData = frames;
    }

    public List<VideoFrame> getData() {
        return mData;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public VideoFrameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_NORMAL) {
            view = LayoutInflater.from(mContext).inflate(R.layout.car_item_video_frame_normal_new, parent, false);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.car_item_video_frame_selected_new, parent, false);
        }
        return new VideoFrameHolder(view);
    }

    @Override
    public void onBindViewHolder(final VideoFrameHolder holder, int position) {
        String path = mData.get(position).getPath();
        path = "file://" + path;
        Uri uri = Uri.parse(path);
        holder.mIvFrame.setImageURI(uri);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // getAdapterPosition is read at click time, so the reported position follows
                    // moves since binding and is NO_POSITION if the row was removed.
                    mListener.onItemClick(holder.getAdapterPosition(), holder.itemView);
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Selected and normal frames get different view types so RecyclerView does not reuse a
        // holder inflated with the other layout.
        return mData.get(position).isSelected() ? TYPE_SELECTED : TYPE_NORMAL;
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
        void onItemClick(int position, View view);
    }
}
