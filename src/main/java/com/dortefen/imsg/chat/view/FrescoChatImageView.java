/*
 * Loads chat images through a Fresco drawee, sizing the decode to the width and height given by
 * chained setters. While an image loads the overlay is transparent; once the final image is set it
 * switches to the overlay from the civ_slide_line attribute, and on failure a placeholder picked
 * by the view's orientation is shown. Calls repeating the last non-empty URL are skipped.
 */
package com.dortefen.imsg.chat.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.utils.WubaResizeOptionsUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.im.R;

public class FrescoChatImageView extends WubaDraweeView{

    /**
     * mOverlay comes from the layout attribute and is null when it is not set; mTransOverlay is
     * the transparent overlay shown during loading.
     */
    private Drawable mOverlay;
    private Drawable mTransOverlay;
    /**
     * Set only through setViewWidth and setViewHeight; used both as the resize target and to
     * choose the failure placeholder.
     */
    private int mWidth;
    private int mHeight;
    private String mUrl;

    public FrescoChatImageView(Context context) {
        this(context, null);
    }

    public FrescoChatImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrescoChatImageView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.FrescoChatImageView);
        mOverlay = a.getDrawable(R.styleable.FrescoChatImageView_civ_slide_line);
        mTransOverlay = context.getResources().getDrawable(R.drawable.transparent);
        a.recycle();
    }

    /**
     * Returns this so calls chain, for example setViewWidth(w).setViewHeight(h).setImageURL(url);
     * sizes must be set before setImageURL to take effect.
     */
    public FrescoChatImageView setViewWidth(int width) {
        mWidth = width;
        return this;
    }

    public FrescoChatImageView setViewHeight(int height) {
        mHeight = height;
        return this;
    }

    @Override
    public void setImageURL(String url) {
        try {
            // A repeat of the stored URL returns early, but an empty stored URL always triggers a
            // load.
            if (!TextUtils.isEmpty(mUrl) && mUrl.equals(url)) {
                return;
            }

            mUrl = url;
            // The transparent overlay replaces the final-image overlay so it is not shown over a
            // loading image.
            getHierarchy().setControllerOverlay(mTransOverlay);
            setNoFrequentImageURI(UriUtil.parseUri(url), mWidth, mHeight);
        }catch (Exception e){
            // Any exception from parsing or request setup is logged and not rethrown.
            LOGGER.e("FrescoChatImageView","setImageURL",e);
        }
    }

    @Override
    public void setNoFrequentImageURI(@Nullable Uri uri, int width, int height) {
        ResizeOptions resizeOptions;
        // Both sizes must be positive for an exact resize; otherwise the utility's resize options
        // for type 1 are used.
        if (width > 0 && height > 0) {
            resizeOptions = new ResizeOptions(width, height);
        } else {
            resizeOptions = WubaResizeOptionsUtil.getNewResizeOptionsByType(1);
        }

        ImageRequest imageRequest =
                ImageRequestBuilder.newBuilderWithSource(uri)
                        .setResizeOptions(resizeOptions)
                        .build();
        PipelineDraweeControllerBuilder builder = getControllerBuilder();
        builder.setImageRequest(imageRequest);
        // Passing the current controller lets the builder reuse it rather than build a new one
        // from scratch.
        builder.setOldController(getController());
        // When the final request fails, the last image shown is kept instead of being cleared.
        builder.setRetainImageOnFailure(true);

        DraweeController controller = builder
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        super.onFinalImageSet(id, imageInfo, animatable);
                        // Runs on the final image only, so the configured overlay appears after a
                        // successful load.
                        getHierarchy().setControllerOverlay(mOverlay);
                    }

                    @Override
                    public void onIntermediateImageFailed(String id, Throwable throwable) {
                        super.onIntermediateImageFailed(id, throwable);
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                        // Wider than tall picks the horizontal placeholder with FIT_XY; equal
                        // sizes, including both 0, pick the vertical one with FIT_CENTER.
                        setImageResource(mWidth > mHeight? R.drawable.im_big_image_no_hor: R.drawable.im_big_image_no_ver);
                        setScaleType(mWidth > mHeight? ImageView.ScaleType.FIT_XY: ImageView.ScaleType.FIT_CENTER);
                    }
                }).build();
        setController(controller);

    }
}
