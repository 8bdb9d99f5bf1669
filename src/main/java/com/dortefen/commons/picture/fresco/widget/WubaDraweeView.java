package com.dortefen.commons.picture.fresco.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.utils.WubaResizeOptionsUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * The app's picture view on Fresco: loads urls, resource uris and local files, with decode sizes
 * and a placeholder picture.
 */
public class WubaDraweeView extends SimpleDraweeView {
    private static final String TAG = "WubaDraweeView";
    private Uri mLastNoFrequentUri;

    public WubaDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public WubaDraweeView(Context context) {
        super(context);
    }

    public WubaDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WubaDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public PipelineDraweeControllerBuilder getControllerBuilder() {
        return Fresco.newDraweeControllerBuilder();
    }

    public void setImageURL(String url) {
        setImageURI(UriUtil.parseUri(url));
    }

    /**
     * Loads the uri decoded at most {@code width} x {@code height}.
     */
    public void setResizeOptionsImageURI(@Nullable Uri uri, int width, int height) {
        if (uri == null) {
            setImageURI((Uri) null);
            return;
        }
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        if (width > 0 && height > 0) {
            builder.setResizeOptions(new ResizeOptions(width, height));
        }
        setRequest(builder.build());
    }

    /**
     * Loads the uri decoded at the size of the given {@link WubaResizeOptionsUtil} type.
     */
    public void setResizeOptionsTypeImageURI(@Nullable Uri uri, int type) {
        if (uri == null) {
            setImageURI((Uri) null);
            return;
        }
        setRequest(ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(WubaResizeOptionsUtil.getNewResizeOptionsByType(type)).build());
    }

    /**
     * Loads the uri, showing the resource picture while it loads and when it fails (or when the
     * uri is empty).
     */
    public void setImageWithDefaultId(@Nullable Uri uri, Integer defaultResId) {
        setImageWithDefaultId(uri, defaultResId, 0);
    }

    public void setImageWithDefaultId(@Nullable Uri uri, Integer defaultResId, int type) {
        if (defaultResId != null && defaultResId != 0) {
            getHierarchy().setPlaceholderImage(defaultResId);
            getHierarchy().setFailureImage(defaultResId);
        }
        if (uri == null || Uri.EMPTY.equals(uri)) {
            if (defaultResId != null && defaultResId != 0) {
                setImageURI(UriUtil.parseUriFromResId(defaultResId));
            } else {
                setImageURI((Uri) null);
            }
            return;
        }
        if (type > 0) {
            setResizeOptionsTypeImageURI(uri, type);
        } else {
            setImageURI(uri);
        }
    }

    /**
     * Loads the uri (large decode size).
     */
    public void setAutoScaleImageURI(@Nullable Uri uri) {
        setAutoScaleImageURI(uri, WubaResizeOptionsUtil.TYPE_BIG);
    }

    public void setAutoScaleImageURI(@Nullable Uri uri, int type) {
        if (uri == null) {
            LOGGER.d(TAG, "setAutoScaleImageURI: uri is null");
            setImageURI((Uri) null);
            return;
        }
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        if (type > 0) {
            builder.setResizeOptions(WubaResizeOptionsUtil.getNewResizeOptionsByType(type));
        }
        setRequest(builder.build());
    }

    /**
     * Loads the uri only when it differs from the one loaded last (lists rebinding the same row).
     */
    public void setNoFrequentImageURI(@Nullable Uri uri, int width, int height) {
        if (uri != null && uri.equals(mLastNoFrequentUri)) {
            return;
        }
        mLastNoFrequentUri = uri;
        setResizeOptionsImageURI(uri, width, height);
    }

    /**
     * {@link #setNoFrequentImageURI(Uri, int, int)} showing the resource picture (when it is one)
     * while the uri loads and when it fails.
     */
    public void setNoFrequentImageURI(@Nullable Uri uri, int defaultResId, int width, int height) {
        if (uri != null && uri.equals(mLastNoFrequentUri)) {
            return;
        }
        if (defaultResId > 0) {
            getHierarchy().setPlaceholderImage(defaultResId);
            getHierarchy().setFailureImage(defaultResId);
        }
        setNoFrequentImageURI(uri, width, height);
    }

    public void setNoFrequentImageURI(@Nullable Uri uri) {
        setNoFrequentImageURI(uri, 0, 0);
    }

    /**
     * {@link #setImageWithDefaultId(Uri, Integer)} that skips a uri already loaded.
     */
    public void setNoFrequentImageWithDefaultId(@Nullable Uri uri, Integer defaultResId) {
        if (uri != null && uri.equals(mLastNoFrequentUri)) {
            return;
        }
        mLastNoFrequentUri = uri;
        setImageWithDefaultId(uri, defaultResId);
    }

    private void setRequest(ImageRequest request) {
        setController(getControllerBuilder().setImageRequest(request).setOldController(getController()).build());
    }
}
