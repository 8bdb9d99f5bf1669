/*
 * Downloads a file from an address into a folder under the app's files folder and names it by the
 * MD5 hex of the address plus ".apk". The work is wrapped in an Rx observable. There is one
 * manager per folder name, and each manager has its own OkHttp client. On subscribe, download
 * reuses a non-empty existing file whose MD5 fits, or else fetches the file through a ".tmp" file
 * that is renamed into place, retrying on I/O failure. Progress and finish messages go to an
 * optional Handler, while the observable emits the file or the last error.
 */
package com.dortefen.android.lib.upgrade;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dortefen.utils.PreferencesContextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Downloads upgrade packages into one storage folder, a file per address (named by the address'
 * MD5). While it loads, the handler (if any) gets message 10 with the percent done; when the file
 * is there, message 11 (arg1 10 when it was already downloaded before). A given MD5 is checked;
 * failed tries are repeated up to the retry count.
 */
public class UpgradeManager {

    /**
     * The "what" of progress messages: obj carries the whole percent as an Integer, and arg1 is 0.
     */
    public static final int MSG_PROGRESS = 10;
    /**
     * The "what" of the finish message, sent once for each successful download call; arg1 tells
     * how the file was obtained.
     */
    public static final int MSG_FINISH = 11;
    /**
     * The arg1 of the finish message when an existing file was reused; a fresh download sends 0
     * instead.
     */
    public static final int ARG_ALREADY_DOWNLOADED = 10;

    /**
     * One manager per folder name, created lazily. The map is only touched inside the synchronized
     * getDefaultInstance, so two threads asking for the same name get the same manager.
     */
    private static final Map<String, UpgradeManager> sInstances = new HashMap<>();

    private final String mStorage;
    /**
     * Each manager owns its own client: 15 s to connect and 30 s between reads.
     */
    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private UpgradeManager(String storage) {
        mStorage = storage;
    }

    public static synchronized UpgradeManager getDefaultInstance(String storage) {
        UpgradeManager manager = sInstances.get(storage);
        if (manager == null) {
            manager = new UpgradeManager(storage);
            sInstances.put(storage, manager);
        }
        return manager;
    }

    private File dir(Context context) {
        // A null context falls back to the context held by PreferencesContextUtils; getFile always
        // takes this path.
        if (context == null) {
            context = PreferencesContextUtils.getContext();
        }
        // The folder is created on demand, so callers can write into it at once.
        File dir = new File(context.getFilesDir(), mStorage);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public String getKey(Uri uri) {
        return getKey(uri == null ? null : uri.toString());
    }

    public String getKey(String url) {
        // A null address gets the same key as an empty one. Through %032x the key is always 32
        // lowercase hex digits, with leading zeros kept.
        return md5Hex((url == null ? "" : url).getBytes());
    }

    public File getFile(String key) {
        return new File(dir(null), key + ".apk");
    }

    /**
     * Gives the path that the file for this address has or would have, without checking that it
     * exists.
     */
    public String getRealPath(Uri uri) {
        return getFile(getKey(uri)).getAbsolutePath();
    }

    public Observable<File> requestResources(final Uri uri, final Handler handler, final int retryCount,
                                             final Context context, final String md5, final String tag) {
        // Nothing runs until subscription, and each subscription downloads or reuses the file
        // anew. The observable emits one File and completes, or emits the error.
        return Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {
                try {
                    // A retry count of 0 or less still makes one try. Exceptions of any kind, not
                    // only I/O ones, end up in onError.
                    File file = download(uri, handler, Math.max(1, retryCount), context, md5);
                    // An unsubscribed subscriber is told nothing, though the downloaded file stays
                    // on disk.
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(file);
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(e);
                    }
                }
            }
        });
    }

    /** As {@link #requestResources}, running on the io scheduler. */
    public Observable<File> requestResourcesAsync(Uri uri, Handler handler, int retryCount, Context context,
                                                  String md5, String tag) {
        // With subscribeOn(io), the download and the handler sends run on an io thread; the
        // handler delivers the messages on its own looper.
        return requestResources(uri, handler, retryCount, context, md5, tag).subscribeOn(Schedulers.io());
    }

    private File download(Uri uri, Handler handler, int tries, Context context, String md5) throws IOException {
        File target = new File(dir(context), getKey(uri) + ".apk");
        // Reuse rule: with an empty md5, any non-empty file is accepted; a given md5 is compared
        // with the file's MD5, ignoring case.
        if (target.exists() && target.length() > 0 && (TextUtils.isEmpty(md5) || md5.equalsIgnoreCase(fileMd5(target)))) {
            send(handler, MSG_FINISH, ARG_ALREADY_DOWNLOADED, null);
            return target;
        }
        IOException last = null;
        for (int i = 0; i < tries; i++) {
            try {
                fetch(uri, target, handler);
                // A file with the wrong MD5 is deleted so that no later try or call reuses it. The
                // thrown IOException is caught just below and counts as one failed try.
                if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(fileMd5(target))) {
                    target.delete();
                    throw new IOException("md5 mismatch for " + uri);
                }
                send(handler, MSG_FINISH, 0, null);
                return target;
            } catch (IOException e) {
                // Only IOExceptions are retried; any other exception leaves the loop at once.
                last = e;
            }
        }
        // tries is at least 1 here, so last has been set whenever the loop ends without returning.
        throw last;
    }

    private void fetch(Uri uri, File target, Handler handler) throws IOException {
        // The body is written to a ".tmp" file beside the target and renamed only after it has
        // been read fully, so the target never holds a partial download.
        File temp = new File(target.getPath() + ".tmp");
        Request request = new Request.Builder().url(uri.toString()).build();
        Response response = mClient.newCall(request).execute();
        try {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("download failed: " + response.code());
            }
            // When the length is unknown (-1), no progress messages are sent.
            long total = body.contentLength();
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        // The percent is computed in long arithmetic. Example: with a total of
                        // 200000 bytes, after three 8192-byte reads 24576*100/200000 = 12.
                        int percent = (int) (done * 100 / total);
                        // Only changed percents are sent, so one fetch sends at most 101 progress
                        // messages (0 to 100).
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            send(handler, MSG_PROGRESS, 0, percent);
                        }
                    }
                }
            } finally {
                out.close();
            }
        } finally {
            // Closes the response even when reading or writing fails.
            response.close();
        }
        if (target.exists()) {
            // The old target is removed first, because File.renameTo can fail when the destination
            // exists.
            target.delete();
        }
        if (!temp.renameTo(target)) {
            throw new IOException("cannot move " + temp + " to " + target);
        }
    }

    private static void send(Handler handler, int what, int arg1, Object obj) {
        if (handler != null) {
            Message msg = handler.obtainMessage(what, arg1, 0, obj);
            handler.sendMessage(msg);
        }
    }

    private static String fileMd5(File file) throws IOException {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            // Formatting the unsigned BigInteger with %032x keeps leading zeros, so the hash has
            // the same 32-digit form as the keys.
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private static String md5Hex(byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return String.format("%032x", new BigInteger(1, digest.digest(data)));
        } catch (java.security.NoSuchAlgorithmException e) {
            // This failure is unchecked here, while fileMd5 wraps the same failure as an
            // IOException, which download counts as a failed try.
            throw new IllegalStateException(e);
        }
    }
}
