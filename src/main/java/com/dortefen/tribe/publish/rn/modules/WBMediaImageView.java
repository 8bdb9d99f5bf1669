/*
 * Exposes a Fresco-based WubaDraweeView to React Native as "RCTWBMediaImageView". The view shows
 * the image named by the url of its source prop, center-cropped and resized to a square about a
 * quarter of the screen width. A plain path without a scheme is loaded as a local file.
 */
package com.dortefen.tribe.publish.rn.modules;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.dortefen.rn.base.WubaViewManager;
import com.dortefen.tribe.platformservice.logger.LOGGER;
import com.dortefen.tribe.utils.ScreenUtils;
import com.dortefen.tribe.utils.picture.fresco.UriUtil;
import com.dortefen.tribe.utils.picture.fresco.WubaDraweeView;

public class WBMediaImageView extends WubaViewManager<WubaDraweeView> {
    /**
     * Side of the square decode size in pixels, shared by every view this manager creates and
     * recomputed on each createViewInstance.
     */
    private int mItemWidth;

    @Override
    public String getName() {
        return "RCTWBMediaImageView";
    }

    @Override
    protected WubaDraweeView createViewInstance(ThemedReactContext reactContext) {
        // Four columns fit after subtracting 3dp for gaps. For example, on a 1080px-wide screen
        // where dip2px gives 9, the result is (1080 - 9) / 4 = 267 by integer division.
        mItemWidth = (ScreenUtils.getScreenWidth(reactContext) - ScreenUtils.dip2px(reactContext, 3.0F)) / 4;
        return new WubaDraweeView(reactContext);
    }

    @ReactProp(name = "source")
    public void setSource(WubaDraweeView view, @NonNull ReadableMap source) {
        String imageUrl = source.getString("url");
        LOGGER.d("ywj", "WBMediaImageView source=" + imageUrl);
        // An empty or null url returns early, so the view keeps whatever image it showed before.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        String target = imageUrl;
        Uri parsedUri = UriUtil.parseUri(imageUrl);
        // A path without scheme is treated as a local file
        if (parsedUri == null || parsedUri.getScheme() == null) {
            target = "file://" + imageUrl;
        }
        view.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        view.setResizeStaticAnimImageURI(UriUtil.parseUri(target), mItemWidth, mItemWidth);
    }

}
