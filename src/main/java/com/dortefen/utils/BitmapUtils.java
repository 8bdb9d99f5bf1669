/*
 * Turns base64 text into a bitmap, returning null for null input or invalid base64.
 */
package com.dortefen.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * Bitmap decoding helpers.
 */
public class BitmapUtils {

    /** Decodes base64 image data, with or without a "data:image/...;base64," prefix. */
    public static Bitmap base64StringToBitmap(String data) {
        if (data == null) {
            return null;
        }
        int comma = data.indexOf(',');
        // Only text starting with "data:" is cut at the first comma; plain base64 is decoded
        // whole.
        String payload = data.startsWith("data:") && comma >= 0 ? data.substring(comma + 1) : data;
        try {
            byte[] bytes = Base64.decode(payload, Base64.DEFAULT);
            // decodeByteArray returns null when the bytes are not an image.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
