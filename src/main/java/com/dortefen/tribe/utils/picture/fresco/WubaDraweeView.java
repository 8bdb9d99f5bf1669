/*
 * Loads images into a Fresco drawee view through setters that differ only in how they build the
 * ImageRequest. The options are fixed or type-based resize options, Fresco's small disk cache,
 * static-only decoding, or a listener that picks the scale type from the loaded image's aspect
 * ratio. Every setter ends in setControllerWithParams, which feeds the request into the controller
 * builder kept by WubaSimpleDraweeView and reuses the current controller. Setters taking a
 * defaultId set the placeholder and failure drawables first, so they are in place before the load
 * starts. Plain setImageURI calls are redirected to the type-3 resize path.
 */
package com.dortefen.tribe.utils.picture.fresco;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dortefen.commons.picture.fresco.utils.WubaResizeOptionsUtil;
import com.dortefen.tribe.platformservice.logger.LOGGER;

public class WubaDraweeView extends WubaSimpleDraweeView {

    public WubaDraweeView(Context context) {
        super(context);
    }

    public WubaDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WubaDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置默认图
     *
     * @param uri       图片地址
     * @param defaultId 默认图
     */
    public void setImageWithDefaultId(@Nullable Uri uri, Integer defaultId) {
        // setImageURI is overridden below, so this load also goes through type-3 resize options
        // rather than a plain URI load.
        setImageDefautId(defaultId);
        this.setImageURI(uri);
    }

    public void setImageWithDefaultId(@Nullable Uri uri, Integer defaultId, int type) {
        setImageDefautId(defaultId);
        setResizeOptionsTypeImageURI(uri, type);
    }

    public void setImageWithDefaultId(@Nullable Uri uri, Integer defaultId, int width, int height) {
        setImageDefautId(defaultId);
        setResizeOptionsImageURI(uri, width, height);
    }

    /**
     * 使用频率低的场景，使用小图缓存
     */
    public void setNoFrequentImageWithDefaultId(@Nullable Uri uri, Integer defaultId) {
        setImageDefautId(defaultId);
        setNoFrequentImageURI(uri);
    }

    /**
     * 使用频率低的场景，使用小图缓存
     */
    public void setNoFrequentImageURI(@Nullable Uri uri) {
        // Type 3 is the size type this class falls back to whenever no size is given.
        setNoFrequentImageURI(uri, 3);
    }

    public void setNoFrequentImageURI(@Nullable Uri uri, int type) {
        ImageRequest request = null;
        // A null uri still reaches setControllerWithParams, with a null request that replaces the
        // previous one on the builder.
        if (uri == null) {
            LOGGER.d("fresco_wuba", "WubaDraweeView:setNoFrequentImageURI == uri is null");
        } else {
            ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);

            // A type of 0 or below adds no resize options to the request.
            if (type > 0) {
                ResizeOptions resizeOptions = WubaResizeOptionsUtil.getNewResizeOptionsByType(type);
                builder.setResizeOptions(resizeOptions);
            }
            // SMALL stores the image in Fresco's small-image disk cache instead of the main one.
            builder.setCacheChoice(ImageRequest.CacheChoice.SMALL);

            request = builder.build();
        }
        setControllerWithParams(request, null);
    }

    public void setNoFrequentImageURI(@Nullable Uri uri, int width, int height) {
        ImageRequest request = null;
        if (uri == null) {
            LOGGER.d("fresco_wuba", "WubaDraweeView:setNoFrequentImageURI == uri is null");
        } else {
            ResizeOptions resizeOptions = null;
            // Both sizes must be positive. Otherwise the request carries no resize options, and
            // only a debug log records it.
            if (height > 0 && width > 0) {
                resizeOptions = new ResizeOptions(width, height);
            } else {
                LOGGER.d("fresco_wuba", "WubaDraweeView:setNoFrequentImageURI == resizeHeight < 0 or resizeWidth < 0");
            }

            ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
            if (resizeOptions != null) {
                builder.setResizeOptions(resizeOptions);
            }
            //小图缓存
            builder.setCacheChoice(ImageRequest.CacheChoice.SMALL);
            request = builder.build();
        }

        setControllerWithParams(request, null);
    }

    /**
     * 使用频率低的场景，使用小图缓存
     */
    public void setNoFrequentImageWithDefaultId(@Nullable Uri uri, Integer defaultId, int width, int height) {
        setImageDefautId(defaultId);
        setNoFrequentImageURI(uri, width, height);
    }

    /**
     * width 图片显示宽度
     * height 图片显示高度
     */
    public void setResizeOptionsImageURI(@Nullable Uri uri, int width, int height) {
        LOGGER.d("fresco_wuba", "WubaDraweeView:setResizeOptionsImageURI == resizeWidth=" + width + ",resizeHeight=" + height);
        ImageRequest request = null;
        if (uri == null) {
            LOGGER.d("fresco_wuba", "WubaDraweeView:setResizeOptionsImageURI == uri is null");
        } else {
            ResizeOptions resizeOptions = null;
            // Non-positive sizes leave the options null, so the image is requested without
            // resizing.
            if (height > 0 && width > 0) {
                resizeOptions = new ResizeOptions(width, height);
            } else {
                LOGGER.d("fresco_wuba", "WubaDraweeView:setResizeOptionsImageURI == resizeHeight < 0 or resizeWidth < 0");
            }

            request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setResizeOptions(resizeOptions).build();
        }

        setControllerWithParams(request, null);
    }

    /**
     * width 图片显示宽度
     * height 图片显示高度
     */
    public void setResizeStaticAnimImageURI(@Nullable Uri uri, int width, int height) {
        // Unlike the other setters, a null uri is not logged here; it still clears the request
        // through setControllerWithParams.
        ImageRequest request = null;
        if (uri != null) {
            ResizeOptions resizeOptions = null;
            if (height > 0 && width > 0) {
                resizeOptions = new ResizeOptions(width, height);
            }
            // Forcing a static image makes animated sources decode as a single still frame.
            ImageDecodeOptions imageDecodeOptions = ImageDecodeOptions.newBuilder().setForceStaticImage(true).setDecodePreviewFrame(true).build();
            request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setResizeOptions(resizeOptions)
                    .setImageDecodeOptions(imageDecodeOptions)
                    .build();
        }

        setControllerWithParams(request, null);
    }

    /**
     * 默认加载一张图
     * type 预定义的尺寸类型
     */
    public void setResizeOptionsTypeImageURI(Uri uri, int type) {
        // The mapping from type to size lives in WubaResizeOptionsUtil, and its result is passed
        // on unchanged.
        setResizeOptionsImageURI(uri, WubaResizeOptionsUtil.getNewResizeOptionsByType(type));
    }

    /**
     * 根据options配置决定加载图片
     */
    public void setResizeOptionsImageURI(@Nullable Uri uri, ResizeOptions options) {
        ImageRequest request = null;
        if (uri == null) {
            LOGGER.d("fresco_wuba", "WubaDraweeView:setResizeOptionsImageURI == uri is null");
        } else {
            request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setResizeOptions(options).build();
        }
        setControllerWithParams(request, null);
    }

    /**
     * 自动适配缩放
     *
     * @param uri  图片url
     * @param type 根据type选择合适的加载图片大小
     */
    public void setAutoScaleImageURI(@Nullable Uri uri, int type) {
        ImageRequest request = null;
        if (uri == null) {
            LOGGER.d("fresco_wuba", "WubaDraweeView:setAutoScaleImageURI == uri is null");
        } else {
            ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);

            if (type > 0) {
                ResizeOptions resizeOptions = WubaResizeOptionsUtil.getNewResizeOptionsByType(type);
                builder.setResizeOptions(resizeOptions);
            }
            request = builder.build();
        }

        // The listener runs once the final image is set and switches the hierarchy's scale type.
        // That choice stays on the hierarchy for later loads into this view.
        setControllerWithParams(request, new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);

                // Missing image info or a zero height leaves the ratio at 0, which falls through
                // to FIT_CENTER.
                int imageWidth = 0, imageHeight = 0;
                float displaySacle = 0f;
                try {
                    if (imageInfo != null) {
                        imageWidth = imageInfo.getWidth();
                        imageHeight = imageInfo.getHeight();
                    }
                    if (imageHeight != 0) {
                        displaySacle = (float) imageWidth / imageHeight;
                    }
                } catch (Exception e) {
                    LOGGER.e("WubaDraweeView", "setAutoScaleImageURI:onFinalImageSet", e);
                }

                //宽高比4:3
                float layoutSacle = 4f / 3f;

                // 逻辑：如果宽度大于高度并且宽高比大于4:3，使用centerCrop，
                // 否则使用fitCenter
                if (imageWidth > imageHeight && displaySacle > layoutSacle) {
                    getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                } else {
                    getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                }
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
            }
        });
    }

    public void setAutoScaleImageURI(@Nullable Uri uri) {
        setAutoScaleImageURI(uri, 3);
    }

    public void setImageURL(@Nullable String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            LOGGER.d("fresco_wuba", "WubaDraweeView : setImageURL url is null or \"\"");
        }
        // An empty path is only logged; it is still parsed and passed on to setImageURI.
        setImageURI(UriUtil.parseUri(imagePath));
    }


    /**
     * Every setter in this class funnels here. The builder is the single instance held by the
     * parent view, so each call overwrites both the request and the listener before building.
     */
    private void setControllerWithParams(ImageRequest request, BaseControllerListener listener) {
        PipelineDraweeControllerBuilder builder = getControllerBuilder();

        // A null request or listener clears the builder's last one, so no old picture is loaded
        // again and no old listener acts on the new one. setOldController lets Fresco reuse the
        // current controller instead of creating a new one.
        builder.setImageRequest(request);
        builder.setControllerListener(listener);

        setController(builder
                .setOldController(getController())
                .build());
    }

    private void setImageDefautId(@Nullable Integer defaultId) {
        try {
            // A null or non-positive id leaves any placeholder and failure images set earlier
            // unchanged. Errors while loading the resource are logged instead of thrown.
            if (null != defaultId && defaultId > 0) {
                GenericDraweeHierarchy hierarchy = getHierarchy();
                hierarchy.setPlaceholderImage(defaultId);
                hierarchy.setFailureImage(getContext().getResources().getDrawable(defaultId));
            }
        } catch (Exception e) {
            LOGGER.e("fresco_wuba", "WubaDraweeView:setImageDefautId", e);
        }
    }


    // *************************************************************
    //
    //                下面是重载父类的方法
    //
    // *************************************************************

    @Override
    public void setImageURI(Uri uri) {
        setImageURI(uri, null);
    }

    @Override
    public void setImageURI(Uri uri, @Nullable Object callerContext) {
        // The callerContext is ignored, and loads use type-3 resize options instead of the
        // parent's plain URI path.
        setResizeOptionsTypeImageURI(uri, 3);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        Drawable drawable = getTopLevelDrawable();

        // After drawing, a hidden top-level drawable is made visible again. The second argument
        // asks it to restart if it is animated.
        if (drawable != null && !drawable.isVisible()) {

            drawable.setVisible(true, true);

        }

    }

}
