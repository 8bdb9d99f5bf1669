/*
 * Shows each ImageUploadTask's local file as a square thumbnail. addDataList replaces the whole
 * list and redraws everything. The views are built in code rather than from a layout, and each
 * bind decodes the file again at reduced size.
 */
package com.dortefen.activity.more.utils.ping;

import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.activity.more.utils.ping.repo.ImageUploadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of pictures the user added to the network check, as small thumbnails.
 */
public class UploadPingPicAdapter extends RecyclerView.Adapter<UploadPingPicAdapter.PicHolder> {

    /**
     * The adapter's own list: later changes to the list passed in only show after addDataList is
     * called again.
     */
    private final List<ImageUploadTask> mData = new ArrayList<>();

    static class PicHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        PicHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }

    /** Shows the given pictures in place of the ones shown before. */
    public void addDataList(List<ImageUploadTask> list) {
        mData.clear();
        if (list != null) {
            mData.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public PicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 72dp in pixels: on a density-3.0 screen that is 216 px, with a right margin of an
        // eighth, 27 px.
        int size = (int) (72 * parent.getResources().getDisplayMetrics().density);
        ImageView imageView = new ImageView(parent.getContext());
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.rightMargin = size / 8;
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new PicHolder(imageView);
    }

    @Override
    public void onBindViewHolder(PicHolder holder, int position) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 4 decodes a quarter of the width and height, so a 4000x3000 photo
        // becomes 1000x750; if the file cannot be decoded the result is null and the cell stays
        // empty.
        options.inSampleSize = 4;
        holder.imageView.setImageBitmap(BitmapFactory.decodeFile(mData.get(position).getFilePath(), options));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
