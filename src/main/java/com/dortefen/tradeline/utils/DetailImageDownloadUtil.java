package com.dortefen.tradeline.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSources;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import rx.Observable;
import rx.Subscriber;

/**
 * Saves the pictures of a detail page to the phone's picture folder ("58同城" under Pictures).
 */
public class DetailImageDownloadUtil {

    private static final String FOLDER = "58同城";

    /**
     * A new file for a picture (named by the time), its folder made; null when the storage is not
     * writable.
     */
    public static File generateFile() {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), FOLDER);
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        return new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * Copies a picture file (e.g. from the image disk cache) to dest, tells the gallery about the
     * copy and returns its path.
     */
    public static String copyFile(Context context, File src, File dest) throws IOException {
        if (dest == null) {
            throw new IOException("pictures folder not writable");
        }
        InputStream in = new FileInputStream(src);
        OutputStream out;
        try {
            out = new FileOutputStream(dest);
        } catch (IOException e) {
            in.close();
            throw e;
        }
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            out.close();
            in.close();
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dest)));
        return dest.getAbsolutePath();
    }

    /**
     * Writes the picture at uri (from the image cache, loaded when missing) to a new file and emits
     * the file's path; the gallery is told about it.
     */
    public static Observable<String> rxSaveDataSource(final Context context, final Uri uri) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                DataSource<CloseableReference<PooledByteBuffer>> source =
                        Fresco.getImagePipeline().fetchEncodedImage(ImageRequest.fromUri(uri), null);
                CloseableReference<PooledByteBuffer> ref = null;
                try {
                    ref = DataSources.waitForFinalResult(source);
                    if (ref == null) {
                        throw new IOException("no image at " + uri);
                    }
                    File file = generateFile();
                    if (file == null) {
                        throw new IOException("pictures folder not writable");
                    }
                    InputStream in = new PooledByteBufferInputStream(ref.get());
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    subscriber.onNext(file.getAbsolutePath());
                    subscriber.onCompleted();
                } catch (Throwable e) {
                    subscriber.onError(e);
                } finally {
                    CloseableReference.closeSafely(ref);
                    source.close();
                }
            }
        });
    }
}
