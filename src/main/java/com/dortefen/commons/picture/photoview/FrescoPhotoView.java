package com.dortefen.commons.picture.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.dortefen.commons.picture.fresco.core.FrescoWubaCore;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * A zoomable picture loaded through Fresco: when the picture has loaded, its bitmap is shown
 * (or handed to the caller's {@link OnFinalImage}).
 */
public class FrescoPhotoView extends PhotoView {
    private DraweeHolder<GenericDraweeHierarchy> mDraweeHolder;

    public FrescoPhotoView(Context context) {
        this(context, null);
    }

    public FrescoPhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrescoPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            mDraweeHolder = DraweeHolder.create(new GenericDraweeHierarchyBuilder(getResources()).build(), context);
        }
    }

    /**
     * What the caller does with the loaded bitmap instead of showing it.
     */
    public interface OnFinalImage {
        void onFinalImage(Bitmap bitmap);

        void onFailure();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mDraweeHolder != null) {
            mDraweeHolder.onAttach();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mDraweeHolder != null) {
            mDraweeHolder.onDetach();
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return super.verifyDrawable(who)
                || mDraweeHolder != null && who == mDraweeHolder.getHierarchy().getTopLevelDrawable();
    }

    public void setImageUri(Uri uri, ResizeOptions resizeOptions) {
        setImageUri(uri, resizeOptions, null);
    }

    public void setImageUri(Uri uri, ResizeOptions resizeOptions, final OnFinalImage onFinalImage) {
        final ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(resizeOptions)
                .setAutoRotateEnabled(true)
                .build();
        AbstractDraweeController controller = FrescoWubaCore.newDraweeControllerBuilder()
                .setOldController(mDraweeHolder.getController())
                .setImageRequest(request)
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                        FrescoWubaCore.getImagePipeline().fetchDecodedImage(request, this)
                                .subscribe(new BaseBitmapDataSubscriber() {
                                    @Override
                                    protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                                        if (bitmap != null && !bitmap.isRecycled()) {
                                            if (onFinalImage != null) {
                                                onFinalImage.onFinalImage(bitmap);
                                            } else {
                                                setImageBitmap(bitmap);
                                            }
                                        } else if (onFinalImage != null) {
                                            onFinalImage.onFailure();
                                        }
                                    }

                                    @Override
                                    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                                        if (onFinalImage != null) {
                                            onFinalImage.onFailure();
                                        }
                                    }
                                }, UiThreadImmediateExecutorService.getInstance());
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        if (onFinalImage != null) {
                            onFinalImage.onFailure();
                        }
                    }
                })
                .build();
        mDraweeHolder.setController(controller);
    }
}
