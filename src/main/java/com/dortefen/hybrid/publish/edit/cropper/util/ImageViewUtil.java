/*
 * Computes the rectangle a bitmap fills when drawn centred in a view and scaled down only if it is
 * larger than the view. The Bitmap/View overload reads the four sizes and passes them to the int
 * version.
 */
package com.dortefen.hybrid.publish.edit.cropper.util;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

/**
 * Where a bitmap lands in a view that shows it centred inside (scaled down to fit, never up).
 */
public class ImageViewUtil {

    public static Rect getBitmapRectCenterInside(Bitmap bitmap, View view) {
        return getBitmapRectCenterInside(bitmap.getWidth(), bitmap.getHeight(), view.getWidth(), view.getHeight());
    }

    public static Rect getBitmapRectCenterInside(int bitmapWidth, int bitmapHeight, int viewWidth, int viewHeight) {
        double scale = 1d;
        // Scale stays 1 unless a side overflows the view. For example, 2000x1000 in a 1000x1000
        // view gives min(0.5, 1.0) = 0.5, so the result is a 1000x500 rectangle with left 0 and
        // top (1000-500)/2 = 250.
        if (bitmapWidth > viewWidth || bitmapHeight > viewHeight) {
            scale = Math.min((double) viewWidth / bitmapWidth, (double) viewHeight / bitmapHeight);
        }
        int width = (int) Math.round(bitmapWidth * scale);
        int height = (int) Math.round(bitmapHeight * scale);
        int left = (viewWidth - width) / 2;
        int top = (viewHeight - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }
}
