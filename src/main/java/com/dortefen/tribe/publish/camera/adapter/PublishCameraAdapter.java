/*
 * Feeds the strip of photos taken with the camera: each row shows a thumbnail loaded
 * asynchronously by ImageCacheLoader and a delete button sharing one click listener. getView
 * writes the row position as the tag of both the row and the delete button; the loader callback
 * compares that tag with the position it loaded for, so results arriving for a row already reused
 * elsewhere are dropped. setDegree rotates the rows on screen with animation and stores the angle
 * for rows inflated later.
 */
package com.dortefen.tribe.publish.camera.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dortefen.tribe.R;
import com.dortefen.tribe.publish.camera.activity.PublishCameraActivity;
import com.dortefen.tribe.publish.camera.util.ImageCacheLoader;
import com.dortefen.tribe.publish.camera.views.FixedGallery;
import com.dortefen.tribe.publish.camera.views.RotateImageView;

import java.util.List;

/**
 * @desc: 相机拍摄的图片Adapter
 */
public class PublishCameraAdapter extends BaseAdapter {

    private List<PublishCameraActivity.CameraPicItem> mPicItems;

    private final LayoutInflater mInflater;

    /**
     * Applied to newly inflated rows so they match the angle set by setDegree.
     */
    private int mCurrentDegree = 0;

    private final View.OnClickListener mDeleteListener;

    private ImageCacheLoader mImageCacheLoader = new ImageCacheLoader(30, 2, true, false) {

        @Override
        protected void handleCallback(Bitmap bitmap, String strParams, int intParams, Object view, ImageCacheLoader.ImageState state) {
            if (view == null) {
                return;
            }
            View my_item_content = (View) view;
            // The row tag holds the position set in getView; e.g. a row reused from position 3 to
            // 7 ignores a late callback for 3.
            long tag = (Integer) my_item_content.getTag();
            if (tag != intParams) {
                return;
            } else {
                ImageView header_pic = my_item_content.findViewById(R.id.image_view);
                if (state == ImageCacheLoader.ImageState.Success) {
                    header_pic.setImageBitmap(bitmap);
                } else if (state == ImageCacheLoader.ImageState.Error) {
                    header_pic.setImageBitmap(null);
                } else {
                    header_pic.setImageBitmap(null);
                }
            }
        }
    };

    public PublishCameraAdapter(Context context, List<PublishCameraActivity.CameraPicItem> picItems, View.OnClickListener deleteListener) {
        mPicItems = picItems;
        mInflater = LayoutInflater.from(context);
        mDeleteListener = deleteListener;
    }

    @Override
    public int getCount() {
        return mPicItems == null ? 0 : mPicItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mPicItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.tribe_pub_camera_item, parent, false);
            // The listener is attached only when a row is first inflated; the position tag set
            // below tells it which item was tapped.
            convertView.findViewById(R.id.delete_view).setOnClickListener(mDeleteListener);

            ((RotateImageView) convertView.findViewById(R.id.image_view)).setDegree(mCurrentDegree);

            ((RotateImageView) convertView.findViewById(R.id.delete_view)).setDegree(mCurrentDegree);
        }

        PublishCameraActivity.CameraPicItem item = mPicItems.get(position);
        // Set before loading, so the callback's tag check already sees the current position.
        convertView.setTag(position);
        mImageCacheLoader.loadBitmap(item.path, false, convertView, position);
        convertView.findViewById(R.id.delete_view).setTag(position);

        return convertView;
    }

    public void setDegree(FixedGallery gallery, int degree) {
        // Only acts when the gallery is driven by this adapter; otherwise the stored angle is left
        // unchanged.
        if (gallery == null || gallery.getAdapter() != this) {
            return;
        }

        mCurrentDegree = degree;
        for (View child : gallery.getAllChildren()) {
            RotateImageView image = child.findViewById(R.id.image_view);
            image.setDegreeAnimation(degree);
            RotateImageView button = child.findViewById(R.id.delete_view);
            button.setDegreeAnimation(degree);
        }
    }

    /**
     * Releases the loader; call when the adapter is no longer used.
     */
    public void destory() {
        mImageCacheLoader.destory();
    }

}
