package com.dortefen.imsg.utils;

import android.text.TextUtils;

/**
 * Sizes and URLs of the resized chat images.
 */
public class ImageUtil {

    /**
     * Fits an image of the given size (strings as the message carries them) into the thumbnail
     * bounds: shrunk to the max sizes, enlarged up to the min sizes (never past the max ones).
     *
     * @return {show width, show height, request width, request height}; the request size is the
     * shown size, no bigger than the image itself nor the screen.
     */
    public static int[] getScaleSize(String width, String height, int maxWidth, int maxHeight,
                                     int minWidth, int minHeight, int screenWidth, int screenHeight) {
        float w = parse(width);
        float h = parse(height);
        if (w <= 0 || h <= 0) {
            w = maxWidth;
            h = maxHeight;
        }
        float scale = Math.min(1f, Math.min(maxWidth / w, maxHeight / h));
        if (w * scale < minWidth || h * scale < minHeight) {
            scale = Math.max(minWidth / w, minHeight / h);
        }
        int showWidth = Math.min(maxWidth, Math.max(1, Math.round(w * scale)));
        int showHeight = Math.min(maxHeight, Math.max(1, Math.round(h * scale)));
        int requestWidth = Math.min(showWidth, Math.round(w));
        int requestHeight = Math.min(showHeight, Math.round(h));
        if (screenWidth > 0) {
            requestWidth = Math.min(requestWidth, screenWidth);
        }
        if (screenHeight > 0) {
            requestHeight = Math.min(requestHeight, screenHeight);
        }
        return new int[]{showWidth, showHeight, Math.max(1, requestWidth), Math.max(1, requestHeight)};
    }

    /**
     * Fits a video thumbnail of width x height into the bubble: no side over its max, the shorter
     * side at least minSize (never past the max).
     *
     * @return {show width, show height, request width, request height}
     */
    public static int[] getVideoImageScaleSize(int width, int height, int maxWidth, int maxHeight, int minSize) {
        return getScaleSize(String.valueOf(width), String.valueOf(height), maxWidth, maxHeight,
                width >= height ? 0 : minSize, width >= height ? minSize : 0, 0, 0);
    }

    /**
     * The URL of the image resized by the image server to width x height; local paths and empty
     * URLs stay as they are.
     */
    public static String makeUpUrl(String url, int height, int width) {
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "h=" + height + "&w=" + width;
    }

    private static float parse(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
