/*
 * Drawee view whose auto-scale loading builds a Fresco request with optional resize options. Once
 * the final image arrives, it picks FIT_CENTER for images taller than wide and CENTER_CROP for the
 * rest. setImageURI and setImageWithDefaultId only pass through to WubaDraweeView.
 */
package com.dortefen.car.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.fresco.utils.WubaResizeOptionsUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;

public class CarWubaDraweeView extends WubaDraweeView {
    public CarWubaDraweeView(Context context) {
        super(context);
    }

    public CarWubaDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CarWubaDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAutoScaleImageURI(@Nullable Uri uri) {
        // Passes type 3, which is above 0, so this form always requests resize options from
        // WubaResizeOptionsUtil.
        setAutoScaleImageURI(uri, 3);
    }

    @Override
    public void setAutoScaleImageURI(@Nullable Uri uri, int type) {
        // With a null uri, request stays null. setControllerWithParams then skips setImageRequest
        // but still installs a controller with the scale-type listener.
        ImageRequest request = null;
        if (uri == null) {
            LOGGER.d("fresco_wuba", "WubaDraweeView:setAutoScaleImageURI == uri is null");
        } else {
            ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
            // A type of 0 or below builds the request without resize options.
            if (type > 0) {
                builder.setResizeOptions(WubaResizeOptionsUtil.getNewResizeOptionsByType(type));
            }
            request = builder.build();
        }
        setControllerWithParams(request, new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                // Both sizes start at 0, so a null imageInfo or a failed read leaves them equal
                // and leads to CENTER_CROP.
                int imageW = 0;
                int imageH = 0;
                if (null != imageInfo) {
                    try {
                        imageW = imageInfo.getWidth();
                        imageH = imageInfo.getHeight();
                    } catch (Exception e) {
                        LOGGER.e("WubaDraweeView", "setAutoScaleImageURI:onFinalImageSet", e);
                    }
                }
                //支持竖直图片的显示
                if(imageH > imageW){
                    // Only strictly taller images are fitted whole. Square and wide images are
                    // cropped to fill the view.
                    getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                }else {
                    getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                }
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
            }
        });
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
    }

    @Override
    public void setImageWithDefaultId(@Nullable Uri uri, Integer defaultResId, int type) {
        super.setImageWithDefaultId(uri, defaultResId, type);
    }

    /**
     * A null request or listener skips its setter, leaving whatever the builder already holds for
     * that setting.
     */
    private void setControllerWithParams(ImageRequest request, BaseControllerListener listener) {
        PipelineDraweeControllerBuilder builder = getControllerBuilder();
        if (request != null) {
            builder.setImageRequest(request);
        }
        if (listener != null) {
            builder.setControllerListener(listener);
        }
        // The current controller is passed as the old controller so Fresco can reuse it instead of
        // building a new one.
        setController(builder.setOldController(getController()).build());
    }
}
