package com.dortefen.hybrid.publish.edit;

import android.graphics.Bitmap;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.StoragePathUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps edited pictures: each one goes to a new JPEG file in the image cache folder.
 */
public class PicEditDataManager {

    private static final String TAG = "PicEditDataManager";

    /**
     * Writes the bitmap and answers its path, or "" when it could not be written.
     */
    public String saveBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return "";
        }
        File dir = new File(StoragePathUtils.getExternalCacheDir(), "wuba/imagescache");
        if (!dir.exists() && !dir.mkdirs()) {
            LOGGER.e(TAG, "can not create " + dir);
            return "";
        }
        File file = new File(dir, "edit_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return "";
            }
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            LOGGER.e(TAG, "save edited picture", e);
            return "";
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LOGGER.e(TAG, "close", e);
                }
            }
        }
    }
}
