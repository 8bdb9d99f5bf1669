/*
 * Shows a list of car photo slots in a RecyclerView, giving each row either a reload layout or a
 * photo layout. getItemViewType picks the type from the edit flag, the item's local and server
 * paths and its template mode. onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder passes the position to that holder's bindData. Photo rows load local files
 * through an asynchronous bitmap cache whose callback checks the row's tag, and load server images
 * into the drawee view by URL. Row clicks go by position to an optional listener, and each delete
 * button carries its position as its tag for the shared delete listener.
 */
package com.dortefen.car.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.car.R;
import com.dortefen.car.hybrid.beans.CameraTemplateNewMode;
import com.dortefen.car.model.CarPicItem;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.utils.ImageCacheLoader;

import java.util.List;

public class CarPublishCameraRcyAdapter extends RecyclerView.Adapter {
    private final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Holds the caller's list reference as given, so items the caller adds or removes show here
     * after the usual notify calls.
     */
    private List<CarPicItem> mPicItems;
    private OnItemClickListener mOnItemClickListener;
    private final View.OnClickListener mDeleteListener;
    /**
     * Only read by getItemViewType, so it must be set before the rows are bound or rebound.
     */
    private boolean mIsEdit;
    private int mMaxImageSize;
    /**
     * View-type codes; getItemViewType in this adapter returns only ITEM_TYPE_RELOAD or
     * ITEM_TYPE_DEFAULT.
     */
    final int ITEM_TYPE_ADD = 0, ITEM_TYPE_RELOAD = 1, ITEM_TYPE_DEFAULT = 2, ITEM_TYPE_VIDEO_EMP = 3, ITEM_TYPE_VIDEO_PATH = 4;

    /**
     * Decodes local image files off the list and hands each result back with the row view as token
     * and the requested position.
     */
    private ImageCacheLoader mImageCacheLoader = new ImageCacheLoader(30, 2, true, false) {
        @Override
        protected void handleCallback(Bitmap bitmap, String url, int position, Object token, ImageState state) {
            if (null != token) {
                View v = (View) token;

                // Rows are recycled, so a result is applied only if the row's tag still equals the
                // requested position; a load for position 3 that finishes after the row was
                // rebound to position 7 is dropped.
                if ((Integer) v.getTag() == position) {
                    ImageView image_view = (ImageView) v.findViewById(R.id.image_view);

                    if (state == ImageState.Success) {
                        image_view.setImageBitmap(bitmap);
                    } else if (state == ImageState.Error) {
                        // Failed and unknown states both clear the image so an old bitmap from a
                        // recycled row is not left showing.
                        image_view.setImageBitmap(null);
                    } else {
                        // Default state
                        image_view.setImageBitmap(null);
                    }
                }
            }
        }
    };

    public CarPublishCameraRcyAdapter(Context context, List<CarPicItem> data, View.OnClickListener deleteListener) {
        this.mContext = context;
        this.mPicItems = data;
        this.mInflater = LayoutInflater.from(context);
        this.mDeleteListener = deleteListener;
    }

    public void setIsEdit(boolean isEdit) {
        this.mIsEdit = isEdit;
    }

    @Override
    public int getItemViewType(int position) {
        // getItem returns null past the end of the list, and such positions fall back to the
        // default photo layout.
        CarPicItem item = getItem(position);
        if (item == null) {
            return ITEM_TYPE_DEFAULT;
        }
        // The reload row needs all four conditions: edit mode on, no local path, no server path
        // and template mode QITA; the same empty item outside edit mode gets the photo layout.
        if (mIsEdit && TextUtils.isEmpty(item.path) && TextUtils.isEmpty(item.serverPath) && item.getTemplateNewMode() == CameraTemplateNewMode.QITA) {
            return ITEM_TYPE_RELOAD;
        } else {
            return ITEM_TYPE_DEFAULT;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == ITEM_TYPE_ADD) {
            View view = View.inflate(mContext, R.layout.car_publish_camera_new_add_item, null);
            viewHolder = new AddVH(view);
        } else if (viewType == ITEM_TYPE_RELOAD) {
            View view = View.inflate(mContext, R.layout.car_publish_camera_new_upload_item, null);
            viewHolder = new UploadVH(view);
        } else if (viewType == ITEM_TYPE_DEFAULT) {
            View view = View.inflate(mContext, R.layout.car_publish_camera_new_item, null);
            viewHolder = new ViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches by holder class because each holder type has its own bindData.
        if (holder instanceof CarPublishCameraRcyAdapter.ViewHolder) {
            ((ViewHolder) holder).bindData(position);
        } else if (holder instanceof CarPublishCameraRcyAdapter.UploadVH) {
            ((UploadVH) holder).bindData(position);
        } else if (holder instanceof CarPublishCameraRcyAdapter.AddVH) {
            ((AddVH) holder).bindData(position);
        }
    }

    public CarPicItem getItem(int position) {
        // Returns null when there is no list or the position is at or past its size.
        if (mPicItems == null || position >= mPicItems.size()) return null;
        return mPicItems.get(position);
    }

    @Override
    public int getItemCount() {
        return mPicItems == null ? 0 : mPicItems.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        WubaDraweeView imageView;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
        }

        public void bindData(final int position) {
            View deleteView = itemView.findViewById(R.id.delete_view);
            deleteView.setOnClickListener(mDeleteListener);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position);
                    }
                }
            });
            // The click listener above reports the position captured at bind time, not the row's
            // current adapter position.
            CarPicItem carPicItem = mPicItems.get(position);
            // The tag must be set before loadBitmap so the cache callback can match this row to
            // its position.
            itemView.setTag(position);

            // A local path takes precedence over a server path; with neither, the image view is
            // hidden.
            if (!TextUtils.isEmpty(carPicItem.path)) {
                mImageCacheLoader.loadBitmap(carPicItem.path, false, itemView, position);
                imageView.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(carPicItem.serverPath)) {
                imageView.setImageURL(carPicItem.serverPath);
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }

            deleteView.setTag(position);
            CarPicItem item = getItem(position);
            TextView modeTV = (TextView) itemView.findViewById(R.id.mode_layout);
            // The label text comes from the item's image mode for its own stored position.
            modeTV.setText(item.getImgMode(item.getPosition()).value);
            // The delete button appears only when the item has a local or server image.
            if (null != item && (!TextUtils.isEmpty(item.path) || !TextUtils.isEmpty(item.serverPath))) {
                deleteView.setVisibility(View.VISIBLE);
            } else {
                deleteView.setVisibility(View.GONE);
            }
            // The selected state lets the row's selected drawables mark the current slot.
            boolean isSelected = getItem(position).isSelected;
            itemView.setSelected(isSelected);
        }
    }

    class AddVH extends RecyclerView.ViewHolder {

        public AddVH(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Wires only the click; the add layout shows no item data.
         */
        public void bindData(final int position) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position);
                    }
                }
            });
        }
    }

    class UploadVH extends RecyclerView.ViewHolder {

        public UploadVH(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Wires only the click; the reload row's content comes from its layout.
         */
        public void bindData(final int position) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position);
                    }
                }
            });
        }
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setMaxSize(int maxImageSize) {
        this.mMaxImageSize = maxImageSize;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
