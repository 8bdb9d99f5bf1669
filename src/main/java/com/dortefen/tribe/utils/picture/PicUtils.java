package com.dortefen.tribe.utils.picture;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Picture helpers of the tribe module: the app's {@link com.dortefen.commons.picture.PicUtils}
 * (upload bytes, saving) and the scaling the share card needs.
 */
public class PicUtils extends com.dortefen.commons.picture.PicUtils {

    /**
     * The bitmap scaled to exactly {@code width} × {@code height} px; null stays null.
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
