/*
 * Pages through the images listed in ImageImg.imageInfos for a ViewPager, one zoomable Fresco view
 * per page. instantiateItem builds a fresh view, lets ViewHolder give it a fit-center hierarchy
 * and an image request for the entry's path, adds it to the container and returns the view itself
 * as the page key. That is why isViewFromObject compares identity and destroyItem just removes the
 * view.
 */
package com.dortefen.tribe.publish.camera.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dortefen.tribe.publish.camera.listener.BigImagePreCtrl;
import com.dortefen.tribe.utils.picture.fresco.UriUtil;
import com.dortefen.commons.picture.fresco.zoomable.ZoomableDraweeView;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * 大图适配器
 */
public class BigImageAdapter extends PagerAdapter {

    private static final String TAG = "BigImageAdapter";
    private BigImagePreCtrl.ImageImg mImageImg;

    public BigImageAdapter(BigImagePreCtrl.ImageImg imageImg){
        mImageImg = imageImg;
    }


    @Override
    public int getCount() {
        // A null ImageImg yields zero pages; instantiateItem assumes a non-null one, which holds
        // because the pager only asks for positions below this count.
        return mImageImg == null ? 0 : mImageImg.imageInfos.size();
    }

    @NotNull
    @Override
    public Object instantiateItem(@NotNull ViewGroup container, int position) {
        // No view recycling: each page gets a new view and hierarchy.
        ZoomableDraweeView simpleDraweeView = new ZoomableDraweeView(container.getContext());
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.initView(container, simpleDraweeView);
        String imagePath = mImageImg.imageInfos.get(position).imagePath;
        viewHolder.setData(imagePath);
        container.addView(simpleDraweeView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return simpleDraweeView;
    }

    @Override
    public boolean isViewFromObject(@NotNull View view, @NotNull Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(@NotNull ViewGroup container, int position, @NotNull Object object) {
        if(object instanceof View){
            container.removeView((View) object);
        }
    }


    public static class ViewHolder {

        public ZoomableDraweeView imageView;
        /**
         * Not assigned anywhere in this adapter.
         */
        public int position;

        public void initView(ViewGroup viewGroup, ZoomableDraweeView draweeView) {
            imageView = draweeView;
            GenericDraweeHierarchy hierarchy =
                    new GenericDraweeHierarchyBuilder(viewGroup.getResources())
                            .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                            .build();
            imageView.setHierarchy(hierarchy);

        }

        public void setData(String imagePath){
            // A null or empty path leaves the view without a controller, so the page stays blank.
            if(TextUtils.isEmpty(imagePath)) {
                return ;
            }
            // Animated images are decoded as a single still frame.
            ImageDecodeOptions build = ImageDecodeOptions.newBuilder().setForceStaticImage(true).setDecodePreviewFrame(true).build();
            // Any path starting with "http", including "https", is treated as a URI; everything
            // else as a local file path.
            Uri imgUri = imagePath.startsWith("http") ? UriUtil.parseUri(imagePath) : Uri.fromFile(new File(imagePath));
            // Decoding is scaled down toward 300 by 1024 pixels to limit memory, and the image is
            // rotated according to its orientation metadata.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(imgUri).setResizeOptions(new ResizeOptions(300,1024)).setImageDecodeOptions(build).setAutoRotateEnabled(true).build();
            AbstractDraweeController controller = imageView.getControllerBuilder().setImageRequest(request).build();
            imageView.setController(controller);
        }
    }
}
