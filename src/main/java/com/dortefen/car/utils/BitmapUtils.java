/*
 * Bitmap helpers for sharing and backgrounds: draw a view onto a white bitmap, stack two bitmaps,
 * blur a scaled-down copy with a two-pass box blur, encode PNG bytes, decode a file at a
 * power-of-two sample size, and save a PNG under the app's picture directory. Each method stands
 * alone; fastBlur is the only caller of the private box blur.
 */
package com.dortefen.car.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 分享图拼接、截图、模糊背景、本地大图按尺寸读取
 */
public class BitmapUtils {

    /**
     * 把 View 画成图；尚未布局的 View 先按内容量一次
     */
    public static Bitmap getBitmapFromView(View view) {
        if (view == null) {
            return null;
        }
        // A view not yet laid out is measured with UNSPECIFIED, so it takes its content size, and
        // is then laid out at the origin.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(spec, spec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        int width = view.getWidth();
        int height = view.getHeight();
        // A view that is still zero-sized gives null, since createBitmap rejects a zero side.
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 上下拼接两张图，左对齐
     */
    public static Bitmap collapseBitmap(Bitmap top, Bitmap bottom) {
        return collapseBitmapLeft(top, bottom, 0);
    }

    /**
     * 上下拼接两张图，下面一张离左边 left 像素
     */
    public static Bitmap collapseBitmapLeft(Bitmap top, Bitmap bottom, int left) {
        // When one side is null the other is returned as is, without a copy; both null gives null.
        if (top == null) {
            return bottom;
        }
        if (bottom == null) {
            return top;
        }
        // E.g. top 720x200 and bottom 600x300 at left 150 give width max(720, 750)=750 and height
        // 500; unused area stays white.
        int width = Math.max(top.getWidth(), bottom.getWidth() + left);
        int height = top.getHeight() + bottom.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(top, 0, 0, null);
        canvas.drawBitmap(bottom, left, top.getHeight(), null);
        return result;
    }

    /**
     * 先按 scale 缩小再做 radius 半径的均值模糊（横竖各一遍），用作竖图的背景
     */
    public static Bitmap fastBlur(Bitmap source, float scale, int radius) {
        if (source == null || source.isRecycled() || scale <= 0) {
            return null;
        }
        // E.g. 1080x1920 at scale 0.1 gives 108x192; max(1, …) keeps a tiny source from rounding
        // to zero.
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        // The copy is mutable ARGB_8888, which setPixels below needs.
        Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, false).copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] temp = new int[pixels.length];
        // A horizontal pass into temp, then a vertical pass back into pixels, averages the same
        // rectangle as one square box of side 2*radius+1.
        boxBlur(pixels, temp, width, height, radius, true);
        boxBlur(temp, pixels, width, height, radius, false);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                // The window is clipped at the edges and divided by its real count, e.g. radius 2
                // at i=0 sums 0..2 and divides by 3.
                int from = Math.max(0, i - radius);
                int to = Math.min(length - 1, i + radius);
                for (int k = from; k <= to; k++) {
                    // Pixels are row-major with stride width; in the vertical pass, line is the
                    // column and k the row.
                    int c = horizontal ? in[line * width + k] : in[k * width + line];
                    a += Color.alpha(c);
                    r += Color.red(c);
                    g += Color.green(c);
                    b += Color.blue(c);
                    count++;
                }
                int index = horizontal ? line * width + i : i * width + line;
                // Each channel, alpha included, is averaged on its own; integer division rounds
                // down.
                out[index] = Color.argb(a / count, r / count, g / count, b / count);
            }
        }
    }

    /**
     * 图转 PNG 字节（分享缩略图用）
     */
    public static byte[] getBitmpBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * 按目标宽高算采样率读取本地图片，省内存
     */
    public static Bitmap readBitmapFromFileDescriptor(String path, int reqWidth, int reqHeight) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // This pass reads only the size into outWidth and outHeight, with no pixels.
            BitmapFactory.decodeFileDescriptor(in.getFD(), null, options);
            int sampleSize = 1;
            // A zero or negative target decodes at full size.
            if (reqWidth > 0 && reqHeight > 0) {
                // The sample size doubles while the next halving still meets both targets:
                // 4000x3000 asked for 1000x700 passes at 2 and 4, fails at 8, and ends at
                // sampleSize 4, about 1000x750.
                while (options.outWidth / (sampleSize * 2) >= reqWidth
                        && options.outHeight / (sampleSize * 2) >= reqHeight) {
                    sampleSize *= 2;
                }
            }
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFileDescriptor(in.getFD(), null, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 图存为应用图片目录下的 PNG 文件，返回文件路径；失败返回 null
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String name) {
        if (context == null || bitmap == null || name == null) {
            return null;
        }
        // The external app pictures directory is used when available; otherwise the internal files
        // directory.
        File dir = context.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // An existing file of that name is overwritten.
        File file = new File(dir, name);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
