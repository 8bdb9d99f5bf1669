/*
 * Backs a FixedGallery of photos taken on the camera screen. getView inflates or reuses a row,
 * tags the row and its delete button with the item position, and asks an ImageCacheLoader to load
 * the item's path. The loader's callback sets the bitmap only if the row still shows that
 * position. setDegree stores a shared rotation and animates rows already shown, getView applies it
 * to new rows, and destory releases the loader.
 */
package com.dortefen.camera.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dortefen.basicbusiness.R;
import com.dortefen.camera.activity.PublishCameraActivity;
import com.dortefen.camera.views.FixedGallery;
import com.dortefen.camera.views.RotateImageView;
import com.dortefen.utils.ImageCacheLoader;

import java.util.List;

public class PublishCameraAdapter extends BaseAdapter {
    private List<PublishCameraActivity.CameraPicItem> mPicItems;
    private final LayoutInflater mInflater;
    private ImageCacheLoader mImageCacheLoader = new ImageCacheLoader(30, 2, true, false) {

        @Override
        protected void handleCallback(Bitmap bitmap, String url, int width, Object viewObj,
                                      ImageState state) {
            if (viewObj == null) {
                return;
            }
            View group = (View) viewObj;
            // Rows are recycled, so a late result is dropped when the row's position tag differs
            // from the int handed back, which getView passes in as the position.
            int index = (Integer) group.getTag();
            if (index != width) {
                return;
            }
            ImageView view = group.findViewById(R.id.image_view);
            // Any state other than Success clears the image.
            if (state == ImageState.Success) {
                view.setImageBitmap(bitmap);
            } else if (state == ImageState.Error) {
                view.setImageBitmap(null);
            } else {
                view.setImageBitmap(null);
            }
        }
    };
    private final View.OnClickListener mDeleteListener;
    /**
     * The last degree given to setDegree; rows inflated later start at it so they match the rows
     * already rotated.
     */
    private int mCurrentDegree = 0;

    public PublishCameraAdapter(Context c, List<PublishCameraActivity.CameraPicItem> mCameraPicItems, View.OnClickListener deleteListener) {
        super();
        mPicItems = mCameraPicItems;
        mInflater = LayoutInflater.from(c);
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
        View ret = convertView;
        if (ret == null) {
            ret = mInflater.inflate(R.layout.pub_camera_item, parent, false);
            View deleteView = ret.findViewById(R.id.delete_view);
            // The listener is attached once per inflated row and can tell which item to delete
            // from the position tag set below.
            deleteView.setOnClickListener(mDeleteListener);
            RotateImageView mImageView = ret.findViewById(R.id.image_view);
            RotateImageView mDeleteView = ret.findViewById(R.id.delete_view);
            mImageView.setDegree(mCurrentDegree);
            mDeleteView.setDegree(mCurrentDegree);
        }
        PublishCameraActivity.CameraPicItem item = mPicItems.get(position);
        // Tags are rewritten on every call, including for reused rows, so they always name the
        // current position.
        ret.setTag(position);
        mImageCacheLoader.loadBitmap(item.path, false, ret, position);
        ret.findViewById(R.id.delete_view).setTag(position);
        return ret;
    }

    public void setDegree(FixedGallery gallery, int degree) {
        // Galleries that use another adapter are ignored, since their children are not these rows.
        if (gallery == null || gallery.getAdapter() != this) {
            return;
        }
        mCurrentDegree = degree;
        // Only children currently in the gallery are animated; rows created afterwards pick up
        // mCurrentDegree in getView.
        List<View> views = gallery.getAllChildren();
        for (View view : views) {
            RotateImageView mRotateImageView = view.findViewById(R.id.image_view);
            RotateImageView mRotateImageView1 = view.findViewById(R.id.delete_view);
            mRotateImageView.setDegreeAnimation(degree);
            mRotateImageView1.setDegreeAnimation(degree);
        }
    }

    public void destory() {
        // Call when the screen is finished so the loader can release its resources.
        mImageCacheLoader.destory();
    }

}
