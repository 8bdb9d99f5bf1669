/*
 * Feeds a four-column grid of square tiles from a list of ImageInfoBean, choosing a photo tile or
 * a camera-entry tile from each bean's viewType. Callers fill the list through addDataList,
 * insertDataList or setData. An OnCheckedListener must be set before photo tiles bind, because
 * binding asks it to decide each bean's isChecked. Taps on a tile or its check box go through
 * OnItemClick, which calls onItemClick or onJumpClick according to the "click" or "jump" tag the
 * view holders put on their views. One shared enabled flag is applied to every bound view, and
 * each check box's touch area is widened once through a posted touch delegate.
 */
package com.dortefen.tribe.publish.photo;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.tribe.R;
import com.dortefen.tribe.utils.ScreenUtils;
import com.dortefen.tribe.utils.picture.fresco.UriUtil;
import com.dortefen.tribe.utils.picture.fresco.WubaDraweeView;
import com.dortefen.tribe.view.HackedTouchDelegate;

import java.util.ArrayList;
import java.util.List;

public class AddImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The only backing list; getItems hands out this same instance, so changes made through it
     * show on screen only after a notify call.
     */
    private ArrayList<ImageInfoBean> mDatas = new ArrayList<>();

    private Context mContext;
    private LayoutInflater mInflater;
    private OnCheckedListener mOnCheckedListener;
    private OnItemClickListener mOnItemClickListener;
    private int mItemWidth;
    private boolean mIsAllItemEnabled = true;

    /**
     * Appends to the list, or replaces it when saveOldDatas is false, then rebinds everything.
     */
    public void addDataList(List<ImageInfoBean> datas, boolean saveOldDatas) {
        if (!saveOldDatas) {
            mDatas.clear();
        }
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * When saveOldDatas is false the list is cleared and refreshed before the null/empty check, so
     * a null or empty datas then leaves the grid empty; index must lie between 0 and the current
     * size.
     */
    public void insertDataList(int index, ArrayList<ImageInfoBean> datas, boolean saveOldDatas) {
        if (!saveOldDatas) {
            mDatas.clear();
            notifyDataSetChanged();
        }
        if (datas == null || datas.isEmpty()) {
            return;
        }
        mDatas.addAll(index, datas);
        notifyItemRangeInserted(index, datas.size());
        // Each bound OnItemClick keeps the position it was bound with, so the items pushed down
        // are rebound to pick up their new positions; e.g. 10 items with 3 inserted at 2 give 13
        // items, and positions 5..12 (count 13 - 2 - 3 = 8) are rebound.
        notifyItemRangeChanged(index + datas.size(), mDatas.size() - index - datas.size());
    }

    /**
     * Replaces one entry in place; a null bean is ignored and position must already exist.
     */
    public void setData(int position, ImageInfoBean data) {
        if (data == null) {
            return;
        }
        mDatas.set(position, data);
        notifyItemChanged(position);
    }

    public AddImageAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        computeItemWidth();
    }

    /**
     * Screen width less 3dp, split into four with integer division; e.g. a 1080 px screen where
     * 3dp is 9 px gives (1080 - 9) / 4 = 267 px per tile.
     */
    private void computeItemWidth() {
        mItemWidth = (ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dip2px(mContext, 3f)) / 4;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
            int viewType) {
        View view = null;
        RecyclerView.ViewHolder holder = null;
        // Only IMGAE_NROMAL and IMGAE_CAMERA are handled; any other type leaves view and holder
        // null.
        switch (viewType) {
            case ImageInfoBean.IMGAE_NROMAL:
                view = mInflater.inflate(R.layout.tribe_pub_item, parent, false);
                holder = new ImageViewHolder(view);
                break;
            case ImageInfoBean.IMGAE_CAMERA:
                view = mInflater.inflate(R.layout.tribe_pub_camera, parent, false);
                holder = new CameraViewHolder(view);
                break;
            default:
                break;
        }
        // Every tile is forced square at mItemWidth, whatever size the layout file declares.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = lp.height = mItemWidth;
        view.setLayoutParams(lp);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemCount() == 0 || position > getItemCount()) {
            return;
        }
        ImageInfoBean imageInfoBean = mDatas.get(position);
        if (imageInfoBean == null) {
            return;
        }
        // A new listener is built on each bind, so a tap reports the position and bean from the
        // latest bind of that holder.
        OnItemClick onItemClick = new OnItemClick(position, imageInfoBean, mOnItemClickListener);
        if (holder instanceof CameraViewHolder) {
            CameraViewHolder cameraViewHolder1 = (CameraViewHolder) holder;
            cameraViewHolder1.itemView.setOnClickListener(onItemClick);
            cameraViewHolder1.itemView.setEnabled(mIsAllItemEnabled);
        } else if (holder instanceof ImageViewHolder) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            // The listener is expected to set isChecked on the bean, and the next line reads it to
            // choose the selected or unselected background.
            mOnCheckedListener.onJudgeChecked(imageInfoBean);
            imageViewHolder.checkView.setBackgroundResource(imageInfoBean.isChecked ? R.drawable.tribe_pub_item_selected
                    : R.drawable.tribe_pub_item_unselected);

            String path = imageInfoBean.getPath();
            // The holder remembers the path it last loaded, so a recycled holder starts a new
            // image request only when the path differs; an empty path keeps the image already
            // shown.
            if (!TextUtils.isEmpty(path) && !TextUtils.equals(imageViewHolder.path, path)) {
                String uriStr = (imageInfoBean.isEditData ? "" : "file://") + path;
                Uri uri = UriUtil.parseUri(uriStr);
                imageViewHolder.coverView.setResizeStaticAnimImageURI(uri, mItemWidth, mItemWidth);
                imageViewHolder.path = path;
            }

            imageViewHolder.checkView.setOnClickListener(onItemClick);
            imageViewHolder.checkView.setEnabled(mIsAllItemEnabled);
            imageViewHolder.itemView.setOnClickListener(onItemClick);
            imageViewHolder.itemView.setEnabled(mIsAllItemEnabled);
            //扩容点击区域
            validateExpand(imageViewHolder.checkView, imageViewHolder.itemView);

        }
    }

    /**
     * The tag under R.id.tribe_pub_select marks a check box whose touch area was already widened,
     * so a recycled view gets only one delegate; a stored false is reset to true without
     * installing another one.
     */
    private void validateExpand(final View checkView, final View itemView) {
        Object object = checkView.getTag(R.id.tribe_pub_select);
        if (object == null) {
            checkView.setTag(R.id.tribe_pub_select, true);
            expandViewTouchDelegate(checkView, itemView);
        }
        if (object instanceof Boolean && !(Boolean) object) {
            checkView.setTag(R.id.tribe_pub_select, true);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end report -1, which matches neither view type.
        if (position >= getItemCount()) {
            return -1;
        }
        return mDatas.get(position).viewType;
    }

    @Override
    public int getItemCount() {
        return mDatas != null && mDatas.size() > 0 ? mDatas.size() : 0;
    }

    public ImageInfoBean getItem(int position) {
        if (mDatas != null && !mDatas.isEmpty() && position < mDatas.size()) {
            return mDatas.get(position);
        }
        return null;
    }
    
    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<ImageInfoBean> getItems() {
        return mDatas;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnCheckedListener(OnCheckedListener listener) {
        mOnCheckedListener = listener;
    }

    /**
     * Rebinds all items so each visible tile, check box and camera entry picks up the disabled
     * state.
     */
    public void disableAllItem() {
        mIsAllItemEnabled = false;
        notifyDataSetChanged();
    }

    public void enableAllItem() {
        mIsAllItemEnabled = true;
        notifyDataSetChanged();
    }

    public boolean isAllItemEnabled() {
        return mIsAllItemEnabled;
    }

    /**
     * The whole camera tile is tagged "click", so tapping it calls onItemClick.
     */
    private class CameraViewHolder extends RecyclerView.ViewHolder {

        private View itemView;

        public CameraViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.itemView.setTag("click");
        }
    }

    /**
     * The check box is tagged "click" and the whole tile "jump", so they reach onItemClick and
     * onJumpClick respectively; the duration label is hidden on every photo tile.
     */
    private class ImageViewHolder extends RecyclerView.ViewHolder {

        private WubaDraweeView coverView;
        private ImageView checkView;
        /**
         * Path last loaded into coverView, null until the first load.
         */
        private String path;
        private View itemView;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            coverView = itemView.findViewById(R.id.tribe_wb_cover);
            checkView = itemView.findViewById(R.id.tribe_pub_select);
            TextView durationView = itemView.findViewById(R.id.tribe_duration);
            durationView.setVisibility(View.GONE);
            setViewTag();
        }

        private void setViewTag() {
            checkView.setTag("click");
            itemView.setTag("jump");
        }
    }

    public interface OnItemClickListener {

        /**
         * 选择框或拍照入口点击
         *
         * @param position
         * @param checkView
         * @param imageInfoBean
         */
        void onItemClick(int position, View checkView, ImageInfoBean imageInfoBean);

        /**
         * item点击
         *
         * @param position
         * @param itemView
         * @param imageInfoBean
         */
        void onJumpClick(int position, View itemView, ImageInfoBean imageInfoBean);
    }

    public interface OnCheckedListener {

        /**
         * 构造每一个item的选择状态
         *
         * @param selectBean item数据
         */
        void onJudgeChecked(ImageInfoBean selectBean);
    }

    /**
     * Static, so it holds no reference to the adapter, only the position, bean and listener
     * captured at bind time.
     */
    public static class OnItemClick implements View.OnClickListener {

        private int mPos;
        private ImageInfoBean mSelectBean;
        private OnItemClickListener mOnItemClickListener;

        public OnItemClick(int pos, ImageInfoBean selectBean, OnItemClickListener onItemClickListener) {
            mPos = pos;
            mSelectBean = selectBean;
            mOnItemClickListener = onItemClickListener;
        }

        @Override
        public void onClick(View view) {
            // With no listener set, taps do nothing; views whose tag is neither "click" nor "jump"
            // are also ignored.
            if (mOnItemClickListener == null) {
                return;
            }
            if (TextUtils.equals((String) view.getTag(), "click")) {
                mOnItemClickListener.onItemClick(mPos, view, mSelectBean);
            } else if (TextUtils.equals((String) view.getTag(), "jump")) {
                mOnItemClickListener.onJumpClick(mPos, view, mSelectBean);
            }
        }
    }

    /**
     * Posted to the tile so it runs after layout, when the check box's hit rectangle is known; the
     * enabled flag is applied again when it runs.
     */
    private void expandViewTouchDelegate(final View multiGridCheckBox, final View gridItemView) {
        gridItemView.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                multiGridCheckBox.setEnabled(mIsAllItemEnabled);
                multiGridCheckBox.getHitRect(bounds);

                // Each side grows by a quarter of a tile, e.g. 267 / 4 = 66 px, giving a rectangle
                // 132 px wider and taller than the check box.
                int margin = mItemWidth / 4;
                bounds.left -= margin;
                bounds.right += margin;
                bounds.bottom += margin;
                bounds.top -= margin;

                // The enlarged rectangle and the check box are handed to HackedTouchDelegate,
                // which becomes the tile's touch delegate.
                TouchDelegate touchDelegate = new HackedTouchDelegate(bounds, multiGridCheckBox);
                gridItemView.setTouchDelegate(touchDelegate);
            }
        });
    }

}
