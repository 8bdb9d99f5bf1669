/*
 * Turns picture files and content uris into bitmaps no larger than needed. A bounds-only decode
 * reads the size, computeSampleSize picks a sample step from a short-side bound and a pixel-count
 * bound, and a second decode applies that step. The result can be turned upright from EXIF, cut to
 * a centred square, saved as JPEG, or compressed into upload bytes with its sizes before and after
 * recorded. Methods that build a new bitmap from another recycle the source once a different
 * bitmap came back.
 */
package com.dortefen.commons.picture;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dortefen.commons.log.LOGGER;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decoding pictures at a bounded size (by shortest side and by pixel count), rotating, saving and
 * compressing them for upload.
 */
public class PicUtils {
    private static final String TAG = "PicUtils";

    /**
     * Sample size so that the decoded picture keeps at least {@code minSideLength} on its short
     * side and has at most {@code maxNumOfPixels} pixels (-1: no bound).
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        // Rounds the raw step. Up to 8 it goes up to the next power of two (3 gives 4, 8 stays 8);
        // above 8 it goes up to a multiple of 8.
        int initial = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
        if (initial <= 8) {
            int rounded = 1;
            while (rounded < initial) {
                rounded <<= 1;
            }
            return rounded;
        }
        // Integer ceiling to a multiple of 8, e.g. (13 + 7) / 8 * 8 = 16 and (9 + 7) / 8 * 8 = 16.
        return (initial + 7) / 8 * 8;
    }

    /**
     * Raw step from the size in options. lowerBound is the least step that brings the pixel count
     * down to maxNumOfPixels. upperBound is the largest step that keeps both sides at or above
     * minSideLength.
     */
    private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        // Example: 4000x3000 with maxNumOfPixels 1000000 gives ceil(sqrt(12)) = ceil(3.46) = 4, a
        // 1000x750 decode of 750000 pixels.
        int lowerBound = maxNumOfPixels == -1 ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        // With no side bound, 128 serves as the cap. With one, the smaller of the two side ratios
        // is the step that still leaves the shorter side at minSideLength.
        int upperBound = minSideLength == -1 ? 128
                : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        // When both bounds cannot be met, the pixel bound wins, so memory stays limited even if
        // the short side ends up below minSideLength.
        if (upperBound < lowerBound) {
            return lowerBound;
        }
        // Otherwise a given side bound decides, the pixel bound alone gives lowerBound, and no
        // bound at all gives 1.
        if (maxNumOfPixels == -1 && minSideLength == -1) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * RGB_565 takes two bytes per pixel, half of ARGB_8888, and turns no picture by EXIF.
     */
    public static Bitmap makeNormalBitmap(String path, int minSideLength, int maxNumOfPixels) {
        return makeNormalBitmap(path, minSideLength, maxNumOfPixels, Bitmap.Config.RGB_565);
    }

    public static Bitmap makeNormalBitmap(String path, int minSideLength, int maxNumOfPixels, Bitmap.Config config) {
        return makeNormalBitmap(path, minSideLength, maxNumOfPixels, config, false);
    }

    /**
     * Decodes the file within the bounds; with {@code rotateByExif} the picture is turned upright
     * as its EXIF orientation says. Null when it cannot be decoded.
     */
    public static Bitmap makeNormalBitmap(String path, int minSideLength, int maxNumOfPixels, Bitmap.Config config,
                                          boolean rotateByExif) {
        // A missing or empty path gives null before any decoding.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only width and height, without allocating pixels. A file
        // BitmapFactory cannot read leaves them non-positive, which gives null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // The step must be set and inJustDecodeBounds cleared before the second pass, or it would
        // again return no bitmap.
        options.inSampleSize = computeSampleSize(options, minSideLength, maxNumOfPixels);
        options.inJustDecodeBounds = false;
        // A null config falls back to RGB_565.
        options.inPreferredConfig = config == null ? Bitmap.Config.RGB_565 : config;
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            LOGGER.e(TAG, "decode " + path, e);
            return null;
        }
        if (bitmap != null && rotateByExif) {
            // createBitmap recycles the unrotated bitmap when it returns a new one.
            int degree = readPictureDegree(path);
            if (degree != 0) {
                bitmap = createBitmap(bitmap, degree, false);
            }
        }
        return bitmap;
    }

    /**
     * The picture within the bounds, cut to the centred square.
     */
    public static Bitmap makeRectangleBitmap(String path, int minSideLength, int maxNumOfPixels) {
        Bitmap bitmap = makeNormalBitmap(path, minSideLength, maxNumOfPixels);
        if (bitmap == null) {
            return null;
        }
        // Centred square: a 300x200 picture gives side 200 and offsets (50, 0).
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        if (side == bitmap.getWidth() && side == bitmap.getHeight()) {
            return bitmap;
        }
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        if (square != bitmap) {
            bitmap.recycle();
        }
        return square;
    }

    public static Bitmap getBitmapFromUri(Context context, Uri uri, int minSideLength, int maxNumOfPixels, Bitmap.Config config) {
        if (uri == null) {
            return null;
        }
        // File uris and bare paths go through makeNormalBitmap without EXIF rotation. Other
        // schemes are read through the content resolver.
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            return makeNormalBitmap(uri.getPath(), minSideLength, maxNumOfPixels, config);
        }
        ContentResolver resolver = context.getContentResolver();
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The stream is opened twice: the bounds-only pass consumes it, so the sampled decode
            // needs a fresh one.
            InputStream in = resolver.openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            close(in);
            options.inSampleSize = computeSampleSize(options, minSideLength, maxNumOfPixels);
            options.inJustDecodeBounds = false;
            // Unlike makeNormalBitmap, config is passed on as given, with no RGB_565 default.
            options.inPreferredConfig = config;
            in = resolver.openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            close(in);
            return bitmap;
        } catch (IOException | SecurityException e) {
            LOGGER.e(TAG, "decode " + uri, e);
            return null;
        }
    }

    /**
     * File path of a picture uri (file uris directly, content uris through the media store).
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // Asks the media store for its DATA column. Null comes back when there is no row, the
            // column is absent, or the query throws.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (RuntimeException e) {
            LOGGER.e(TAG, "path of " + uri, e);
        } finally {
            // The cursor is closed on every path, including the early return.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Size of the picture behind the uri, in bytes divided by {@code unit} (1: bytes); -1 when
     * unknown.
     */
    public static long getFileSize(Context context, Uri uri, int unit) {
        // The size comes from the file when a path is found and exists, otherwise from the media
        // store's SIZE column. When both are missing, it stays -1.
        String path = getRealPathFromURI(context, uri);
        long size = -1;
        if (path != null && new File(path).exists()) {
            size = new File(path).length();
        } else if (uri != null) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.SIZE}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    size = cursor.getLong(0);
                }
            } catch (RuntimeException e) {
                LOGGER.e(TAG, "size of " + uri, e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // -1 passes through undivided. Unit 1024 turns 2500000 bytes into 2441, and unit 0 or 1
        // keeps bytes, which also avoids dividing by zero.
        return size < 0 || unit <= 1 ? size : size / unit;
    }

    public static int readPictureDegree(String path) {
        try {
            // Only the three pure rotations map to degrees. Normal, mirrored and transposed
            // orientations, and a file whose EXIF cannot be read, give 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * The bitmap turned by {@code degree}, mirrored when it comes from the front camera. The
     * source is recycled when a new bitmap was made.
     */
    public static Bitmap createBitmap(Bitmap src, int degree, boolean mirror) {
        if (src == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        // The rotation is applied first and the horizontal flip after it, so the mirror acts on
        // the turned picture.
        matrix.postRotate(degree);
        if (mirror) {
            matrix.postScale(-1, 1);
        }
        // Filtering smooths the turned pixels. The result can be the source itself, which is why
        // src is recycled only when dst differs.
        Bitmap dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        if (dst != src) {
            src.recycle();
        }
        return dst;
    }

    /**
     * Writes the bitmap as JPEG with the given quality; false when it failed.
     */
    public static boolean saveBitmap(String path, Bitmap bitmap, int quality) {
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        // Missing parent folders are made first; if that fails, nothing is written.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // The result is compress's own success flag, with JPEG quality from 0 to 100. The
            // stream is closed in finally on every path.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            LOGGER.e(TAG, "save " + path, e);
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * JPEG bytes of the picture for upload, decoded within the bounds and turned upright.
     * {@code info} (6 values) gets width, height and file size before, and width, height and byte
     * count after.
     */
    public static byte[] getUploadImageByte(String path, int quality, int minSideLength, int maxNumOfPixels, int[] info) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Reads the original size without decoding pixels, before any sampling or rotation.
        BitmapFactory.decodeFile(path, options);
        // Slots 0 to 2 are filled only when info has at least 3 entries and slots 3 to 5 only with
        // 6, so a short or null array is allowed.
        if (info != null && info.length >= 3) {
            info[0] = options.outWidth;
            info[1] = options.outHeight;
            info[2] = (int) new File(path).length();
        }
        // ARGB_8888 with EXIF rotation, so info[3] and info[4] hold the upright size and are
        // swapped against info[0] and info[1] for a 90 or 270 degree picture.
        Bitmap bitmap = makeNormalBitmap(path, minSideLength, maxNumOfPixels, Bitmap.Config.ARGB_8888, true);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        byte[] bytes = out.toByteArray();
        if (info != null && info.length >= 6) {
            info[3] = bitmap.getWidth();
            info[4] = bitmap.getHeight();
            info[5] = bytes.length;
        }
        // The bitmap never leaves this method, so it is recycled once its bytes are taken.
        bitmap.recycle();
        return bytes;
    }

    /**
     * Accepts null and ignores errors on close.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
