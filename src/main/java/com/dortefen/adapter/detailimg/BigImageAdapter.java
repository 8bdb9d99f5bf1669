/*
 * Pages through a ShowPicBean's image URLs in a ViewPager, with one zoomable image per page. Each
 * page is inflated in instantiateItem and removed in destroyItem; no page views are recycled. On
 * Wi-Fi the "/small/" part of each URL is swapped for "/big/". The image is then loaded through
 * Fresco with resize options chosen from the network type. An empty URL, an unparsable URI or a
 * failed load shows an error image instead. A single tap on the image, or a tap on the state
 * image, toggles the top bar view.
 */
package com.dortefen.adapter.detailimg;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.utils.WubaResizeOptionsUtil;
import com.dortefen.commons.picture.fresco.zoomable.ZoomableDraweeView;
import com.dortefen.frame.parse.beans.ShowPicBean;
import com.dortefen.mainframe.R;

import java.util.Arrays;
import java.util.List;

public class BigImageAdapter extends PagerAdapter {
    private LayoutInflater mInflater;
    /**
     * Null when no bean was given, which makes getCount return 0.
     */
    private List<String> mData;
    /**
     * Checked once in the constructor; a later change of network does not update it.
     */
    private boolean mIsWifi;
    private View mToBarView;

    public interface SetBackgroundLiseter {
        void setBackgroundLiseter(boolean isBlack);
    }

    public static class ViewHolder {
        public ZoomableDraweeView showImage;
        public ImageView stateImage;
        /**
         * Set to the page index when the page is created.
         */
        public int position;
    }

    public BigImageAdapter(Context context, ShowPicBean showPicBean, View toBarView) {
        mInflater = LayoutInflater.from(context);
        mToBarView = toBarView;
        if (null != showPicBean) {
            // A fixed-size list view of the bean's URL array.
            mData = Arrays.asList(showPicBean.getUrlArr());
        }
        mIsWifi = NetUtils.isWifi(context);
    }

    @Override
    public int getCount() {
        if (null == mData) {
            return 0;
        }
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the page view itself, because instantiateItem returns the inflated view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = mInflater.inflate(R.layout.big_image_item, container, false);
        final ViewHolder viewHolder = new ViewHolder();

        viewHolder.showImage = (ZoomableDraweeView) v.findViewById(R.id.show_image);
        viewHolder.stateImage = (ImageView) v.findViewById(R.id.state_image);
        v.setTag(viewHolder);
        viewHolder.showImage.setTapListener(createTapListener());
        viewHolder.stateImage.setOnClickListener(mImageOnClickListener);
        viewHolder.position = position;

        String urlStr = mData.get(position);
        // For example ".../small/a.jpg" becomes ".../big/a.jpg" on Wi-Fi; off Wi-Fi the URL is
        // left unchanged.
        if (!TextUtils.isEmpty(urlStr) && mIsWifi) {
            urlStr = urlStr.replace("/small/", "/big/");
        }
        // With no URL the error image is shown straight away and no request is made.
        if (TextUtils.isEmpty(urlStr)) {
            viewHolder.stateImage.setVisibility(View.VISIBLE);
            viewHolder.stateImage.setImageResource(R.drawable.tradeline_big_image_err);
            viewHolder.stateImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            viewHolder.showImage.setVisibility(View.GONE);
        } else {
            Uri uri = UriUtil.parseUri(urlStr);
            setImageURI(viewHolder, uri);
        }
        // The page is added before its image arrives, because loading finishes asynchronously in
        // the controller listener.
        container.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LOGGER.d("pager_debug", "instantiateItem " + position + "; size=" + container.getChildCount());
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
        LOGGER.d("pager_debug", "destroyItem " + position + "; size=" + container.getChildCount());
    }

    /**
     * 设置图片uri地址
     */
    private void setImageURI(final ViewHolder viewHolder, Uri uri) {
        // parseUri returning null gets the same error display as an empty URL.
        if (null == uri) {
            viewHolder.stateImage.setVisibility(View.VISIBLE);
            viewHolder.stateImage.setImageResource(R.drawable.tradeline_big_image_err);
            viewHolder.stateImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            viewHolder.showImage.setVisibility(View.GONE);
            return;
        }
        //大图加载使用不同的OOMLevel :  wifi 使用大图，否则使用中图
        int oomLevelType = mIsWifi ? 3 : 2;
        // The decoded image is limited to the size given by these resize options for the chosen
        // level.
        ResizeOptions resizeOptions = WubaResizeOptionsUtil.getNewResizeOptionsByType(oomLevelType);
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(resizeOptions)
                .build();
        // Captures this page's holder. A final image hides the state image, and a failure shows
        // the error image in place of the zoomable view.
        ControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo,
                    Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);
                viewHolder.stateImage.setVisibility(View.GONE);
                viewHolder.showImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                viewHolder.stateImage.setVisibility(View.VISIBLE);
                viewHolder.stateImage.setImageResource(R.drawable.tradeline_big_image_err);
                viewHolder.stateImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                viewHolder.showImage.setVisibility(View.GONE);
            }
        };
        // Passing the old controller lets Fresco reuse it. Retain-on-failure keeps the last
        // available image if this request fails.
        DraweeController gifcontroller = viewHolder.showImage.getControllerBuilder()
                .setOldController(viewHolder.showImage.getController())
                .setRetainImageOnFailure(true)
                .setImageRequest(request)
                .setControllerListener(controllerListener)
                .build();
        viewHolder.showImage.setController(gifcontroller);
    }

    private View.OnClickListener mImageOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            showOrHideTopBar();
        }
    };

    private GestureDetector.SimpleOnGestureListener createTapListener() {
        return new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                showOrHideTopBar();
                // Returns false, so the tap is not reported as handled.
                return false;
            }
        };
    }


    /**
     * A visible bar becomes INVISIBLE, which keeps its layout space. Any other state, including
     * GONE, becomes VISIBLE. A null bar view is ignored.
     */
    private void showOrHideTopBar() {
        if (null == mToBarView) {
            return;
        }
        int visibility = mToBarView.getVisibility();
        if (visibility == View.VISIBLE) { // 隐藏头部和底部
            mToBarView.setVisibility(View.INVISIBLE);
        } else {  // 显示头部和底部
            mToBarView.setVisibility(View.VISIBLE);
        }
    }

    public void destory() {
    }

    public void start() {

    }

    public void stop() {
    }

}
