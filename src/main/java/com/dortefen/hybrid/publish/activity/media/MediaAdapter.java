package com.dortefen.hybrid.publish.activity.media;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.hybrid.publish.activity.addimage.AddImageAdapter;
import com.dortefen.tribe.publish.album.PicFlowData;
import com.dortefen.utils.PicItem;

/**
 * The picture grid of the media page, for pictures and videos: in the "only pictures or one
 * video" mode a chosen video leaves no add cell. Deletes hand the removed item on.
 */
public class MediaAdapter extends AddImageAdapter {

    private String mSelectMode = "";
    private OnItemListener mOnItemListener;

    public MediaAdapter(Context context, RecyclerView recyclerView, int padding, int columnCount) {
        super(context, recyclerView, padding, columnCount);
    }

    /** Takes the page's select mode (see {@link Utils#getSelectMode}). */
    public void listenSelectMode(PicFlowData picFlowData) {
        mSelectMode = Utils.getSelectMode(picFlowData);
        notifyDataSetChanged();
    }

    public void setOnItemListener(OnItemListener listener) {
        mOnItemListener = listener;
    }

    @Override
    protected boolean canAddMore() {
        if (Utils.SELECT_MODE_ONLY_IMAGE_OR_ONLY_ONE_VIDEO.equals(mSelectMode)) {
            for (PicItem item : mPicList) {
                if (item.itemType == PicItem.ITEM_TYPE_VIDEO) {
                    return false;
                }
            }
        }
        return super.canAddMore();
    }

    @Override
    protected void dispatchItemClick(BaseViewHolder holder, int position) {
        // the page's tap opens its picture editor: a video cell has nothing to edit there
        if (mOnItemListener != null && (position >= mPicList.size() || mPicList.get(position).itemType != PicItem.ITEM_TYPE_VIDEO)) {
            mOnItemListener.onItemClick(holder, position);
        }
    }

    @Override
    protected void dispatchItemDelete(BaseViewHolder holder, PicItem picItem, int position) {
        if (mOnItemListener != null) {
            mOnItemListener.onItemDelete(holder, picItem, position);
        }
    }

    @Override
    protected void dispatchRetryUpload(BaseViewHolder holder, int position) {
        if (mOnItemListener != null) {
            mOnItemListener.onRetryUpload(holder, position);
        }
    }

    public interface OnItemListener {
        void onItemClick(BaseViewHolder holder, int position);

        void onItemDelete(BaseViewHolder holder, PicItem picItem, int position);

        void onRetryUpload(BaseViewHolder holder, int position);
    }
}
