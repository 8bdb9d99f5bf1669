/*
 * Renders a view into a bitmap and writes bitmaps to image files. Drawing runs at once on the
 * caller's thread. Saving is a cold Observable that touches the disk only when subscribed, so the
 * caller picks its thread.
 */
package com.dortefen.activity.more.utils.ping.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import rx.Observable;
import rx.Subscriber;

/**
 * Pictures of views, saved as files.
 */
public class ImageUtil {

    /**
     * Draws the view as it is laid out (measured first when it has no size yet) on white.
     */
    public static Bitmap convertViewToBitmap(View view) {
        // A view that was never laid out has zero size; measuring with UNSPECIFIED gives its
        // content size and layout applies it, so the draw below has bounds.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // createBitmap rejects zero sides, so a view that is still 0x0 gives a 1x1 white bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Transparent parts of the view come out white, also when saved in a format without alpha.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Writes the bitmap to dir/name (dir is made when missing) when subscribed; emits the file.
     */
    public static Observable<File> saveBitmap(final Bitmap bitmap, final String dirPath, final String name,
                                              final Bitmap.CompressFormat format) {
        return Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {
                File dir = new File(dirPath);
                // An existing folder is used as it is; when mkdirs cannot make it, the stream
                // errors and nothing is written.
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    subscriber.onError(new IOException("cannot make " + dirPath));
                    return;
                }
                File file = new File(dir, name);
                OutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    bitmap.compress(format, 100, out);
                    out.flush();
                    // The file is emitted only after flush, and the stream is closed in finally on
                    // every path.
                    subscriber.onNext(file);
                    subscriber.onCompleted();
                } catch (IOException e) {
                    subscriber.onError(e);
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        });
    }
}
