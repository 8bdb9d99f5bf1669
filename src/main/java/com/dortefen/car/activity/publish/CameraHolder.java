package com.dortefen.car.activity.publish;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import com.dortefen.car.utils.CarLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shot helper of the car camera page (CarCameraCaptureFragment opens the camera itself): snaps the
 * sensor angle to a quarter turn and writes a taken JPEG to its file, turned upright.
 */
public final class CameraHolder {

    private static final String TAG = "CameraHolder";

    private static CameraHolder sInstance;

    public static synchronized CameraHolder instance() {
        if (sInstance == null) {
            sInstance = new CameraHolder();
        }
        return sInstance;
    }

    private CameraHolder() {
    }

    /**
     * Snaps an angle to the nearest quarter turn (0, 90, 180, 270); -1 (unknown) counts as 0.
     */
    public static int roundOrientation(int orientation) {
        if (orientation == -1) {
            orientation = 0;
        }
        orientation = ((orientation % 360) + 360) % 360;
        if (orientation < 45) {
            return 0;
        } else if (orientation < 135) {
            return 90;
        } else if (orientation < 225) {
            return 180;
        } else if (orientation < 315) {
            return 270;
        }
        return 0;
    }

    /**
     * Writes the JPEG of a shot to target. A picture that already has the wanted shape (portrait
     * when heightMoreWidth) or needs no quarter turn is written as taken; otherwise it is turned by
     * orientation and brought within maxWidth x maxHeight. Returns the file of target, or null when it
     * could not be written.
     */
    public File saveCameraDataInPublish(boolean heightMoreWidth, int orientation, byte[] data, Uri target,
                                        int maxWidth, int maxHeight) {
        File file = new File(target.getPath());
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        int degrees = roundOrientation(orientation);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        boolean shapeMatches = heightMoreWidth ? opts.outHeight >= opts.outWidth : opts.outHeight <= opts.outWidth;
        if (degrees == 0 || degrees == 180 || shapeMatches || opts.outWidth <= 0) {
            writeBytes(file, data);
            return file.exists() ? file : null;
        }
        Bitmap source = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (source == null) {
            writeBytes(file, data);
            return file.exists() ? file : null;
        }
        // after a quarter turn width and height swap
        int turnedWidth = source.getHeight();
        int turnedHeight = source.getWidth();
        float scale = 1f;
        if (maxWidth > 0 && maxHeight > 0) {
            scale = Math.min(1f, Math.min((float) maxWidth / turnedWidth, (float) maxHeight / turnedHeight));
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        matrix.postScale(scale, scale);
        Bitmap turned = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            turned.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            CarLogger.e(TAG, "save shot failed: " + e.getMessage());
            closeQuietly(out);
            out = null;
            file.delete();
        } finally {
            closeQuietly(out);
            if (turned != source) {
                turned.recycle();
            }
            source.recycle();
        }
        return file.exists() ? file : null;
    }

    private static void writeBytes(File file, byte[] data) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
        } catch (IOException e) {
            CarLogger.e(TAG, "save shot failed: " + e.getMessage());
            closeQuietly(out);
            out = null;
            file.delete();
        } finally {
            closeQuietly(out);
        }
    }

    private static void closeQuietly(OutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
                // already written or failed above
            }
        }
    }
}
