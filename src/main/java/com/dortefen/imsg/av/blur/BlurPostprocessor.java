package com.dortefen.imsg.av.blur;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.request.BasePostprocessor;

/**
 * Blurs a picture as Fresco loads it (the call screen's background behind the other user's
 * avatar).
 */
public class BlurPostprocessor extends BasePostprocessor {

    private static final int RADIUS = 25;

    /** context: the page loading the picture (the blur needs nothing of it). */
    public BlurPostprocessor(Context context) {
    }

    @Override
    public void process(Bitmap bitmap) {
        FastBlur.blur(bitmap, RADIUS, true);
    }

    @Override
    public String getName() {
        return "IMBlurPostprocessor";
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        return new SimpleCacheKey("im_blur_radius=" + RADIUS);
    }
}
