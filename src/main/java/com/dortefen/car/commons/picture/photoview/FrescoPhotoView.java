/*
 * Extends PhotoView to load images through the Fresco pipeline held in a DraweeHolder, then pass a
 * copy of the decoded bitmap to the view itself or to a caller's OnFinalImage. init builds the
 * controller builder and holder, except in edit mode, and the attach, detach, temporary-detach and
 * touch overrides forward to the holder so it follows the view's lifecycle. setImageUri builds a
 * request, and when the controller reports the final image it fetches the decoded bitmap again and
 * delivers it on the UI thread. onDraw swaps a recycled bitmap for plain white before drawing.
 */
package com.dortefen.car.commons.picture.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.internal.Preconditions;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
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
import com.dortefen.commons.picture.fresco.core.FrescoWubaCore;
import com.dortefen.commons.picture.photoview.PhotoView;

public class FrescoPhotoView extends PhotoView {

    private PipelineDraweeControllerBuilder mSimpleDraweeControllerBuilder;
    private DraweeHolder<GenericDraweeHierarchy> mDraweeHolder;

    public FrescoPhotoView(Context context) {
        this(context, null);
    }

    public FrescoPhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrescoPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Called from the three-argument constructor, which the other two reach with null attrs and
     * defStyle 0; in edit mode both fields stay null.
     */
    private void init(Context context) {
        if (!isInEditMode()) {
            mSimpleDraweeControllerBuilder = FrescoWubaCore.newDraweeControllerBuilder(context.getApplicationContext());
            // checkNotNull throws a NullPointerException carrying this message if the factory
            // returned no builder, so a missing builder fails here rather than in setImageUri.
            Preconditions.checkNotNull(mSimpleDraweeControllerBuilder, "FrescoPhotoView init mSimpleDraweeControllerBuilder is null");
            if (mDraweeHolder == null) {
                GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources());
                GenericDraweeHierarchy hierarchy = builder.build();
                mDraweeHolder = DraweeHolder.create(hierarchy, getContext());
            }
        }

    }

    public DraweeHolder<GenericDraweeHierarchy> getDraweeHolder() {
        return mDraweeHolder;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Paired with onAttach below so the holder's attach state tracks the window and its
        // controller can release or reload the image.
        mDraweeHolder.onDetach();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mDraweeHolder.onAttach();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // The view's own drawables and the hierarchy's top-level drawable may schedule or
        // invalidate on this view.
        return super.verifyDrawable(who) || who == mDraweeHolder.getHierarchy().getTopLevelDrawable();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        // Temporary detach, such as during list item recycling, is treated like a real detach and
        // undone in onFinishTemporaryDetach.
        mDraweeHolder.onDetach();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        mDraweeHolder.onAttach();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The holder sees the event first; if it consumes it, PhotoView's own zoom and drag
        // handling does not receive it.
        return mDraweeHolder.onTouchEvent(event) || super.onTouchEvent(event);
    }

    public PipelineDraweeControllerBuilder getControllerBuilder() {
        return mSimpleDraweeControllerBuilder;
    }

    public void setImageUri(Uri uri) {
        setImageUri(uri, null);
    }

    public void setImageUri(Uri uri, final ResizeOptions resizeOptions) {
        setImageUri(uri, resizeOptions, null);
    }

    public void setImageUri(Uri uri, final ResizeOptions resizeOptions, final OnFinalImage onFinalImage) {
        // Null resizeOptions leaves the decode size unset; auto-rotate applies the image's
        // orientation metadata.
        final ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(resizeOptions)
                .setAutoRotateEnabled(true)
                .build();
        // The builder is one shared field, so each call replaces its request and listener;
        // setOldController lets it reuse the holder's current controller instead of always making
        // a new one.
        AbstractDraweeController controller = mSimpleDraweeControllerBuilder.setOldController(mDraweeHolder.getController())
                .setImageRequest(imageRequest)
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                        super.onFinalImageSet(id, imageInfo, animatable);
                        // Once the controller has shown its final image, the same request is
                        // fetched again as a decoded bitmap, and the subscriber runs on the UI
                        // thread through the immediate executor, so setImageBitmap below is called
                        // on that thread.
                        FrescoWubaCore.getImagePipeline().fetchDecodedImage(imageRequest, this)
                                .subscribe(new BaseBitmapDataSubscriber() {
                                    @Override
                                    protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                                        //只更新大图,不管是否有缩略图
                                        if (bitmap != null && !bitmap.isRecycled()) {
                                            // The pipeline may release its bitmap after this call, so a copy is handed on.
                                            Bitmap copy = bitmap.copy(bitmap.getConfig(), false);
                                            // With a callback, only the callback gets the copy and
                                            // the view's bitmap is left unchanged; without one,
                                            // the copy is set on the view directly.
                                            if (onFinalImage != null) {
                                                onFinalImage.onFinalImage(copy);
                                            } else {
                                                setImageBitmap(copy);
                                            }
                                        } else {
                                            // A null or already recycled bitmap is reported as a
                                            // failure, the same as a failed fetch.
                                            if (onFinalImage != null) {
                                                onFinalImage.onFailure();
                                            }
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
                        super.onFailure(id, throwable);
                        if (onFinalImage != null) {
                            onFinalImage.onFailure();
                        }
                    }
                })
                .build();
        // Installing the controller on the holder starts the load once the view is attached.
        mDraweeHolder.setController(controller);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 在此处检测drawable的状态，否则到onTop等方法时不能判断是否有处于回收状态
        Drawable drawable = getDrawable();
        Bitmap bitmap = getBitmap(drawable);
        if (bitmap != null) {
            // Drawing a recycled bitmap makes Canvas throw, so it is replaced with a white
            // ColorDrawable before super.onDraw runs.
            if (bitmap.isRecycled()) {
                drawable = new ColorDrawable(Color.WHITE);
                setImageDrawable(drawable);
            }
        }
        super.onDraw(canvas);
    }

    /**
     * Unwraps containers recursively through their current child: a StateListDrawable whose
     * current state is a BitmapDrawable yields that bitmap, and any other drawable type yields
     * null.
     */
    private Bitmap getBitmap(Drawable drawable) {
        if (drawable == null) return null;

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof DrawableContainer) {
            return getBitmap(drawable.getCurrent());
        }
        return null;
    }

    /**
     * onFinalImage receives a fresh copy that the receiver owns; onFailure covers controller
     * failure, fetch failure, and a null or recycled bitmap.
     */
    public interface OnFinalImage {
        void onFinalImage(Bitmap bitmap);

        void onFailure();
    }
}
