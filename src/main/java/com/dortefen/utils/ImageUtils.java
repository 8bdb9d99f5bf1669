package com.dortefen.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.dortefen.commons.log.LOGGER;

/**
 * Picture helpers shared by the pages that pick an image from the gallery.
 */
public class ImageUtils {

    private static final String TAG = "ImageUtils";

    /**
     * The file path of a picked picture: the path of a file:// address, else the DATA column the
     * content provider gives for it; "" when there is none.
     */
    public static String getImagePath(Context context, Uri uri) {
        String path = "";
        if (uri == null) {
            return path;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            LOGGER.e(TAG, e.toString());
        } finally {
            IOStreamUtils.closeCursor(cursor);
        }
        return path;
    }
}
