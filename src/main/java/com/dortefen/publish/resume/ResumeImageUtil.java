package com.dortefen.publish.resume;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import com.dortefen.commons.AppEnv;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.fresco.widget.WubaSimpleDraweeView;
import com.dortefen.utils.PicItem;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Pictures of the resume avatar: new files for a photo or a saved avatar (under the app's cache,
 * "resume"), a default avatar drawable saved as a file to upload, and a local picture shown in the
 * avatar view, telling when it is shown.
 */
public class ResumeImageUtil {
    private static final String TAG = "ResumeImageUtil";

    /** A new, not yet existing JPEG file for a photo or an avatar. */
    public static File generateFile() {
        Context context = AppEnv.mAppContext;
        File base = context == null ? null : context.getExternalCacheDir();
        if (base == null && context != null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, "resume");
        if (!dir.exists() && !dir.mkdirs()) {
            LOGGER.e(TAG, "cannot create " + dir);
        }
        return new File(dir, "avatar_" + System.currentTimeMillis() + ".jpg");
    }

    /** Saves the drawable as a JPEG file and returns its path; null when that fails. */
    public static String saveDrawableToLocal(Context context, int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable == null) {
            return null;
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        File file = generateFile();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            LOGGER.e(TAG, "save avatar failed", e);
            return null;
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Shows the local picture at path in the view; once it is shown the listener gets it as an
     * album picture.
     */
    public static void showImage(Context context, WubaSimpleDraweeView view, final String path,
                                 final OnPicItemCompleteListener listener) {
        view.setController(view.getControllerBuilder()
                .setUri(Uri.fromFile(new File(path)))
                .setOldController(view.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        if (listener != null) {
                            listener.onComplete(new PicItem(path, PicItem.TYPE_ALBUM));
                        }
                    }
                })
                .build());
    }
}
