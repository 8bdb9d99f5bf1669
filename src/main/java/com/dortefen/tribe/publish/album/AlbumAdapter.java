/*
 * Feeds a RecyclerView with album folder rows, each showing a cover thumbnail and a title. Callers
 * replace the whole list through setDataList, and onBindViewHolder routes each row to bindData.
 * bindData loads the cover through Fresco at a 50dp decode size, or shows a placeholder drawable
 * when there is no cover path. One enabled flag, toggled by enableAllItem and disableAllItem,
 * applies to every row and forces a full rebind. Clicks go to a single registered listener
 * together with the row's bound position.
 */
package com.dortefen.tribe.publish.album;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dortefen.commons.album.PicFolderItem;
import com.dortefen.tribe.R;
import com.dortefen.tribe.utils.ScreenUtils;
import com.dortefen.tribe.utils.picture.fresco.UriUtil;
import com.dortefen.tribe.utils.picture.fresco.WubaDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.ViewHolder>{

    /**
     * setDataList replaces the contents of this list rather than the reference, so the object
     * returned by getItems reflects later updates.
     */
    private List<PicFolderItem> mDatas = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    /**
     * Applied to every row's itemView at bind time; it starts true, so rows are clickable until
     * disableAllItem runs.
     */
    private boolean mIsAllItemEnabled = true;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * A null list is ignored with no redraw. Any other list, including an empty one, replaces all
     * rows and triggers a full rebind.
     */
    public void setDataList(List<PicFolderItem> list) {
        if (list == null) {
            return;
        }
        mDatas.clear();
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tribe_album_item,parent,false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        if (position > getItemCount()) {
            return;
        }

        // The listener captures the position at bind time, so it reports the index the row had
        // when it was last bound. A listener has to be registered before any row is tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(v, position);
            }
        });
        // Set on every bind, so the notifyDataSetChanged from disableAllItem or enableAllItem
        // reaches rows that are already on screen.
        holder.itemView.setEnabled(mIsAllItemEnabled);
        PicFolderItem admImage = mDatas.get(position);
        // A null entry skips bindData and leaves the holder's previous cover and title in place.
        if (admImage == null) {
            return;
        }
        bindData(admImage, holder);
    }

    /**
     * Both branches write to each view, which matters because holders are recycled. An empty path
     * shows the placeholder, and an empty name clears the title instead of keeping the last row's
     * text.
     */
    public void bindData(PicFolderItem item, ViewHolder holder){
        if(!TextUtils.isEmpty(item.coverImagePath)) {
            // The cover path is treated as a local file and turned into a file URI.
            showThumbnailCover(Uri.fromFile(new File(item.coverImagePath)), holder);
        } else {
            Uri placeUri = UriUtil.parseUriFromResId(R.drawable.tribe_default_place);
            holder.albumeCoverView.setImageURI(placeUri);
        }
        if (!TextUtils.isEmpty(item.name)) {
            holder.albumTitle.setText(item.name);
        } else {
            holder.albumTitle.setText("");
        }
    }

    /**
     * Enabling and disabling both redraw all rows, because the flag is only read in
     * onBindViewHolder.
     */
    public void disableAllItem() {
        mIsAllItemEnabled = false;
        notifyDataSetChanged();
    }

    public void enableAllItem() {
        mIsAllItemEnabled = true;
        notifyDataSetChanged();
    }

    /**
     * Decoding is capped at 50dp square, converted to pixels, so large photos are not decoded at
     * full size for a small thumbnail. Passing the current controller as the old one lets Fresco
     * reuse it when the holder is recycled.
     */
    private void showThumbnailCover(Uri uri, ViewHolder holder) {
        if (uri != null && holder.albumeCoverView != null) {
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setResizeOptions(new ResizeOptions(ScreenUtils.dip2px(holder.itemView.getContext(), 50.0F), ScreenUtils.dip2px(holder.itemView.getContext(), 50.0F))).build();
            AbstractDraweeController controller = holder.albumeCoverView.getControllerBuilder().setImageRequest(request).setOldController(holder.albumeCoverView.getController()).build();
            holder.albumeCoverView.setController(controller);
        }
    }

    /**
     * Returns null only when the list is empty; any other position goes straight to mDatas.get.
     */
    public PicFolderItem getItem(int position) {
        return getItemCount() == 0 ? null : mDatas.get(position);
    }

    public List<PicFolderItem> getItems() {
        return this.mDatas;
    }

    @Override
    public int getItemCount() {
        // A missing or empty list counts as zero rows.
        return (mDatas == null || mDatas.size() == 0) ? 0 : mDatas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private WubaDraweeView albumeCoverView;
        private TextView albumTitle;
        private View itemView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            albumeCoverView = itemView.findViewById(R.id.tribe_album_cover);
            albumTitle = itemView.findViewById(R.id.tribe_album_title);
        }

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}
