/*
 * Feeds a gallery strip of camera pictures. Each item shows a thumbnail loaded by ImageCacheLoader
 * and a delete button that shares one click listener. The item's root view and its delete view are
 * both tagged with the current position. The loader callback uses the root's tag to drop stale
 * results, and the delete listener gets the position from the clicked view's tag. setDegree
 * rotates every visible child and stores the angle for views created later.
 */
package com.dortefen.activity.publish;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dortefen.activity.publish.PublishCameraActivity.CameraPicItem;
import com.dortefen.mainframe.R;
import com.dortefen.utils.ImageCacheLoader;
import com.dortefen.views.FixedGallery;
import com.dortefen.views.RotateImageView;

import java.util.List;

public class PublishCameraAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private List<CameraPicItem> mPicItems;
    private final OnClickListener mDeleteListener;
    /**
     * Last angle passed to setDegree. Newly inflated items start at this angle.
     */
    private int mCurrentDegree = 0;

    private ImageCacheLoader mImageCacheLoader = new ImageCacheLoader(30, 2, true, false) {

        @Override
        protected void handleCallback(Bitmap bm, String url, int position, Object tag,
                ImageState state) {

            // tag is the item's root view, whose own tag holds the position it is bound to.
            if (tag == null) {
                return;
            }

            View view = (View) tag;

            int viewPosition = (Integer) view.getTag();
            // Skips results for a position the recycled view no longer shows.
            if (viewPosition != position) {
                return;
            }

            ImageView imageView = (ImageView) view.findViewById(R.id.image_view);
            if (state == ImageState.Success) {
                imageView.setImageBitmap(bm);
            } else if (state == ImageState.Error) {
                // On error, and on any state other than Success, the image is cleared.
                imageView.setImageBitmap(null);
            } else {
                imageView.setImageBitmap(null);
            }
        }
    };

    public PublishCameraAdapter(Context context, List<CameraPicItem> picList,
            OnClickListener deleteListener) {
        this.mPicItems = picList;
        mInflater = LayoutInflater.from(context);
        this.mDeleteListener = deleteListener;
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
    public int getCount() {
        return mPicItems == null ? 0 : mPicItems.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The listener and starting angle are set only when a view is inflated. Recycled views
        // keep theirs, and setDegree keeps their angle current.
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.publish_camera_item, parent, false);

            View deleteView = convertView.findViewById(R.id.delete_view);
            deleteView.setOnClickListener(mDeleteListener);

            RotateImageView imageView = (RotateImageView) convertView.findViewById(R.id.image_view);
            imageView.setDegree(mCurrentDegree);

            RotateImageView deleteViewRotate = (RotateImageView) convertView.findViewById(R.id.delete_view);
            deleteViewRotate.setDegree(mCurrentDegree);
        }
        CameraPicItem picItem = mPicItems.get(position);
        // Set on every bind before the load starts, because the loader callback compares this tag
        // with the requested position.
        convertView.setTag(position);

        mImageCacheLoader.loadBitmap(picItem.path, false, convertView, position);
        // Gives the shared delete listener the item's position on the clicked view.
        convertView.findViewById(R.id.delete_view).setTag(position);

        return convertView;
    }

    public void setDegree(FixedGallery gallery, int newDegree) {
        // Does nothing unless the gallery is showing this adapter. Otherwise it stores the angle
        // and animates both the image and the delete button of every current child.
        if (gallery == null || gallery.getAdapter() != this) {
            return;
        }
        mCurrentDegree = newDegree;
        for (View imageView : gallery.getAllChildren()) {
            RotateImageView rotateImageView = (RotateImageView) imageView.findViewById(R.id.image_view);
            rotateImageView.setDegreeAnimation(newDegree);
            RotateImageView delView = (RotateImageView) imageView.findViewById(R.id.delete_view);
            delView.setDegreeAnimation(newDegree);
        }
    }

    public void destory() {
        mImageCacheLoader.destory();
    }

}
