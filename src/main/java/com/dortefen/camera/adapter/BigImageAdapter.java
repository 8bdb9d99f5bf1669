/*
 * Pages through the images of a BigImagePreCtrl.ImageImg in a ViewPager. Each page is a fresh
 * ZoomableDraweeView built in instantiateItem. It gets a fit-center hierarchy and a Fresco request
 * for a local file through the ViewHolder kept in its tag, and destroyItem removes it again. Page
 * views are not reused.
 */
package com.dortefen.camera.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dortefen.camera.listener.BigImagePreCtrl;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.fresco.zoomable.ZoomableDraweeView;

import java.io.File;

public class BigImageAdapter extends PagerAdapter{
    private static final String TAG = "BigImageAdapter";
    private LayoutInflater mInflater;
    private Context mContext;
    private BigImagePreCtrl.ImageImg mImageImg;

    public BigImageAdapter(Context mContext, BigImagePreCtrl.ImageImg mImageImg) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        this.mImageImg = mImageImg;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {

        ZoomableDraweeView mZoomableDraweeView =new ZoomableDraweeView(container.getContext());
        ViewHolder mViewHolder = new ViewHolder();
        mViewHolder.initView(container,mZoomableDraweeView);
        mZoomableDraweeView.setTag(mViewHolder);
        // position indexes imageInfos directly; ViewPager only asks for positions below getCount,
        // which is that list's size.
        mViewHolder.setData(mImageImg.imageInfos.get(position).imagePath);
        container.addView(mZoomableDraweeView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        // The view itself serves as the page key, which is why isViewFromObject compares by
        // identity.
        return mZoomableDraweeView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
        LOGGER.d(TAG, "destroyItem "
                + position
                + "; size="
                + container.getChildCount());
    }

    @Override
    public int getCount() {
        // A null ImageImg reports zero pages, so instantiateItem is never called to read from it.
        return mImageImg == null ? 0 : mImageImg.imageInfos.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }


    public static class ViewHolder {
        public ZoomableDraweeView imageView;
        public int position;

        public void initView(ViewGroup container,ZoomableDraweeView imageview){
            this.imageView = imageview;
            // FIT_CENTER scales the whole image to fit the page without cropping.
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(container.getResources())
                    .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                    .build();
            imageView.setHierarchy(hierarchy);
        }


        /**
         * 传本地字段
         * @param mResourcesUrl
         */
        public void setData(String mResourcesUrl){
            // For a null or empty path no controller is set, and the page stays blank.
            if(TextUtils.isEmpty(mResourcesUrl)){
                return;
            }
            // Downsamples the decode to roughly 300 by 1024 pixels to limit memory for large
            // photos. Auto-rotate applies the file's EXIF orientation.
            ResizeOptions resizeOptions = new ResizeOptions(300, 1024);
            // The string must be a filesystem path, because Uri.fromFile turns it into a file URI.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(mResourcesUrl)))
                    .setResizeOptions(resizeOptions)
                    .setAutoRotateEnabled(true)
                    .build();

            AbstractDraweeController controller = imageView
                    .getControllerBuilder()
                    .setImageRequest(request)
                    .build();
            imageView.setController(controller);
        }


    }
}
