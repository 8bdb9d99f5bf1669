package com.dortefen.wbvideo.videocache;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.wbvideo.utils.VideoLogs;
import com.wbvideo.videocache.CacheListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.ByteString;

/**
 * Local proxy that caches videos while they play. {@link #getProxyUrl} hands the player an address
 * on 127.0.0.1; the proxy fetches the source and streams it to the player while writing it to a
 * cache file. A video fetched from its start to its end is kept, and later calls give the player
 * the cached file directly. Listeners hear how much of a video is cached.
 */
public class HttpProxyCacheServer {
    private static final String TAG = "HttpProxyCacheServer";
    /**
     * Only the start of the range is read: bytes=500-999 still gives 500, and the end is ignored.
     */
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * server.
     */
    private static volatile HttpProxyCacheServer sInstance;

    private final File mCacheDir;
    private final OkHttpClient mClient = new OkHttpClient();
    private final ExecutorService mPool = Executors.newCachedThreadPool();
    private final Map<String, List<CacheListener>> mListeners = new ConcurrentHashMap<>();
    /**
     * Source fetches in flight, by url; a fetch whose player went away keeps filling the cache
     * (a preload) until it ends or {@link #removePreloadUrl} / {@link #shutdown} stops it.
     */
    private final Map<String, List<Call>> mCalls = new ConcurrentHashMap<>();
    /**
     * Opened by ensureServer and reused while it stays open; read and replaced only under
     * ensureServer's lock.
     */
    private ServerSocket mServerSocket;

    /**
     * The first caller fixes the cache folder for the whole process, and later contexts are
     * ignored. The application context is used, so no activity is held.
     */
    public static HttpProxyCacheServer getInstance(Context context) {
        if (sInstance == null) {
            synchronized (HttpProxyCacheServer.class) {
                if (sInstance == null) {
                    sInstance = new HttpProxyCacheServer(
                            new File(context.getApplicationContext().getCacheDir(), "video-cache"));
                }
            }
        }
        return sInstance;
    }

    HttpProxyCacheServer(File cacheDir) {
        mCacheDir = cacheDir;
    }

    /**
     * The cached file's uri when the whole video is cached, the proxy address for a remote
     * video, and the url itself for local paths or when the proxy cannot listen.
     */
    public String getProxyUrl(String url) {
        // Only http and https urls are proxied; null, empty, file paths and other schemes come
        // back unchanged.
        if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        File cached = cacheFile(url);
        // Only the renamed, complete copy has this name, so a half-filled .download file never
        // matches.
        if (cached.isFile()) {
            return Uri.fromFile(cached).toString();
        }
        // Zero or less means no socket could be opened, so the player reads the source and nothing
        // is cached.
        int port = ensureServer();
        if (port <= 0) {
            return url;
        }
        return "http://127.0.0.1:" + port + "/" + Uri.encode(url);
    }

    /**
     * A live stream has no end, so nothing of it is cached: the player reads the source.
     */
    public String getLiveProxyUrl(String url) {
        return url;
    }

    public boolean isCached(String url) {
        return !TextUtils.isEmpty(url) && cacheFile(url).isFile();
    }

    public void registerCacheListener(CacheListener listener, String url) {
        if (listener == null || TextUtils.isEmpty(url)) {
            return;
        }
        // One list per url; a listener added twice hears each event twice.
        List<CacheListener> list = mListeners.get(url);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            mListeners.put(url, list);
        }
        list.add(listener);
        // A listener that arrives after caching finished gets 100 at once, since no later notify
        // will come.
        if (isCached(url)) {
            listener.onCacheAvailable(cacheFile(url), url, 100);
        }
    }

    /**
     * Removes the listener from every url's list; lists left empty stay in the map.
     */
    public void unregisterCacheListener(CacheListener listener) {
        for (List<CacheListener> list : mListeners.values()) {
            list.remove(listener);
        }
    }

    /**
     * Stops filling the cache of a url whose player has gone away.
     */
    public void removePreloadUrl(String url) {
        // Only fetches are cancelled and listeners stay. The cancelled copy fails, so serveSource
        // deletes its .download file.
        cancelCalls(url);
    }

    /**
     * Stops every fetch of the url; a partly cached copy is dropped. No url (nothing played yet)
     * stops nothing.
     */
    public void shutdown(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        cancelCalls(url);
        // With the listeners dropped, a later fetch of this url reports to nobody until someone
        // registers again.
        mListeners.remove(url);
    }

    private void cancelCalls(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        List<Call> calls = mCalls.remove(url);
        if (calls != null) {
            for (Call call : calls) {
                // Cancelling makes the blocked execute or body read throw, which ends that request
                // and deletes its partial file.
                call.cancel();
            }
        }
    }

    /**
     * The name is the MD5 hex of the whole url, so a url always maps to the same file. The last
     * path segment's suffix from its last dot is added when it is at most five characters, dot
     * included: clip.mp4 adds .mp4, and clip.webm4k adds nothing.
     */
    File cacheFile(String url) {
        String name = ByteString.encodeUtf8(url).md5().hex();
        String path = Uri.parse(url).getLastPathSegment();
        int dot = path == null ? -1 : path.lastIndexOf('.');
        if (dot >= 0 && path.length() - dot <= 5) {
            name += path.substring(dot);
        }
        return new File(mCacheDir, name);
    }

    /**
     * Synchronized so concurrent callers share one socket. A closed socket is replaced by a new
     * one on a fresh system-chosen port, bound to loopback only.
     */
    private synchronized int ensureServer() {
        if (mServerSocket != null && !mServerSocket.isClosed()) {
            return mServerSocket.getLocalPort();
        }
        try {
            mServerSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            VideoLogs.e(TAG + " cannot listen: " + e);
            return -1;
        }
        // A final local, so this loop watches its own socket even after mServerSocket is replaced.
        final ServerSocket serverSocket = mServerSocket;
        mPool.execute(new Runnable() {
            @Override
            public void run() {
                // The loop ends only when this socket closes; an accept error while it is open is
                // logged and the loop goes on.
                while (!serverSocket.isClosed()) {
                    try {
                        final Socket socket = serverSocket.accept();
                        // Each connection gets its own pool thread, so a long stream doesn't block
                        // the player's next range request.
                        mPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        });
                    } catch (IOException e) {
                        VideoLogs.d(TAG + " accept ended: " + e);
                    }
                }
            }
        });
        return serverSocket.getLocalPort();
    }

    private void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            String requestLine = readLine(in);
            long rangeStart = 0;
            String header;
            // Headers are read up to the blank line that ends them. Only Range is used, and
            // without it the start stays 0.
            while (!TextUtils.isEmpty(header = readLine(in))) {
                int colon = header.indexOf(':');
                if (colon > 0 && "range".equalsIgnoreCase(header.substring(0, colon).trim())) {
                    Matcher m = RANGE.matcher(header.substring(colon + 1).trim());
                    if (m.find()) {
                        rangeStart = Long.parseLong(m.group(1));
                    }
                }
            }
            // The target is the second token, as in GET /https%3A... HTTP/1.1. A path that is only
            // / gives 400.
            String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
            if (parts.length < 2 || parts[1].length() < 2) {
                writeStatus(socket.getOutputStream(), "400 Bad Request", -1, -1, -1);
                return;
            }
            String url = Uri.decode(parts[1].substring(1));
            File cached = cacheFile(url);
            // A copy completed after the proxy address was handed out is played from disk instead
            // of being fetched again.
            if (cached.isFile()) {
                serveFile(cached, rangeStart, socket.getOutputStream());
            } else {
                serveSource(url, rangeStart, socket.getOutputStream());
            }
        } catch (IOException e) {
            VideoLogs.d(TAG + " request ended: " + e);
        } finally {
            // The socket is closed in every case, matching the Connection: close in every reply.
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void serveFile(File file, long rangeStart, OutputStream out) throws IOException {
        long length = file.length();
        // Example: a 1,000-byte file asked from 300 gives 206 with length 700 and Content-Range
        // bytes 300-999/1000.
        writeStatus(out, rangeStart > 0 ? "206 Partial Content" : "200 OK", rangeStart, length - rangeStart, length);
        try (FileInputStream fin = new FileInputStream(file)) {
            long skipped = 0;
            // skip may move fewer bytes than asked, so it repeats until the start is reached or it
            // stops making progress.
            while (skipped < rangeStart) {
                long n = fin.skip(rangeStart - skipped);
                if (n <= 0) {
                    break;
                }
                skipped += n;
            }
            copy(fin, out, null, null, 0, 0, null);
        }
    }

    /**
     * Streams the source to the player. Only a fetch from byte 0 is written to the cache; it
     * becomes the cached copy when the source's whole length arrived.
     */
    private void serveSource(final String url, long rangeStart, OutputStream out) throws IOException {
        Request.Builder builder = new Request.Builder().url(url);
        if (rangeStart > 0) {
            builder.header("Range", "bytes=" + rangeStart + "-");
        }
        Call call = mClient.newCall(builder.build());
        List<Call> calls;
        // Lookup and insertion are done under one lock, so fetches that start together share one
        // list per url.
        synchronized (mCalls) {
            calls = mCalls.get(url);
            if (calls == null) {
                calls = new CopyOnWriteArrayList<>();
                mCalls.put(url, calls);
            }
            calls.add(call);
        }
        File partial = null;
        try (Response response = call.execute()) {
            ResponseBody body = response.body();
            // A failed source reply is passed on as its status line alone, with no length and no
            // body.
            if (!response.isSuccessful() || body == null) {
                writeStatus(out, response.code() + " " + response.message(), -1, -1, -1);
                return;
            }
            long bodyLength = body.contentLength();
            // Example: a request from 300 answered with 700 bytes makes 1,000 in all. An unknown
            // length gives -1, so neither Content-Length nor Content-Range is sent.
            long total = bodyLength < 0 ? -1 : rangeStart + bodyLength;
            writeStatus(out, response.code() == 206 ? "206 Partial Content" : "200 OK",
                    response.code() == 206 ? rangeStart : 0, bodyLength, total);
            FileOutputStream cacheOut = null;
            // Keyed on the reply's code, not on the request: a server that ignores Range and
            // answers 200 starts at byte 0 and is cached too.
            if (response.code() == 200) {
                if (!mCacheDir.isDirectory()) {
                    mCacheDir.mkdirs();
                }
                // The thread id keeps two concurrent full fetches of one url from writing the same
                // .download file.
                partial = new File(mCacheDir, cacheFile(url).getName() + "." + Thread.currentThread().getId() + ".download");
                cacheOut = new FileOutputStream(partial);
            }
            long written;
            try {
                written = copy(body.byteStream(), out, cacheOut, url, 0, bodyLength, partial);
            } finally {
                if (cacheOut != null) {
                    cacheOut.close();
                }
            }
            // An unknown length or a short body leaves partial set, so it is deleted below.
            // Because the complete file is renamed into place, isFile never sees half a file.
            if (partial != null && bodyLength > 0 && written == bodyLength) {
                File cached = cacheFile(url);
                if (partial.renameTo(cached)) {
                    partial = null;
                    notifyListeners(cached, url, 100);
                }
            }
        } finally {
            // Runs after success, failure or cancellation. partial is still set after a short
            // copy, an error or a failed rename.
            calls.remove(call);
            if (partial != null) {
                partial.delete();
            }
        }
    }

    /**
     * Copies to the player and, when given, to the cache file. A player that hangs up stops the
     * copy to it, but the cache file keeps filling.
     */
    private long copy(InputStream in, OutputStream out, OutputStream cacheOut, String url,
                      long done, long total, File partial) throws IOException {
        byte[] buffer = new byte[8192];
        int lastPercent = -1;
        int n;
        while ((n = in.read(buffer)) != -1) {
            if (out != null) {
                try {
                    out.write(buffer, 0, n);
                } catch (SocketException e) {
                    // Without a cache file nothing is left to do once the player leaves, so the
                    // error ends the request. With one, the player is dropped and the source keeps
                    // filling the cache.
                    if (cacheOut == null) {
                        throw e;
                    }
                    out = null;
                }
            }
            if (cacheOut != null) {
                cacheOut.write(buffer, 0, n);
            }
            done += n;
            if (url != null && total > 0) {
                // Example: 4,000,000 of 10,000,000 bytes gives 40, computed in long. Reports fire
                // only when the whole percent changes, and 100 is held back for the renamed file.
                int percent = (int) (done * 100 / total);
                if (percent != lastPercent && percent < 100) {
                    lastPercent = percent;
                    // A 206 fetch has no cache file, so its listeners get a null file and a
                    // percent of the requested part only.
                    notifyListeners(partial, url, percent);
                }
            }
        }
        if (out != null) {
            out.flush();
        }
        return done;
    }

    private void notifyListeners(File file, String url, int percent) {
        List<CacheListener> list = mListeners.get(url);
        if (list != null) {
            // Iterates a snapshot, on the proxy's pool thread, so a listener that unregisters
            // during its callback doesn't change this round.
            for (CacheListener listener : new ArrayList<>(list)) {
                listener.onCacheAvailable(file, url, percent);
            }
        }
    }

    private static void writeStatus(OutputStream out, String status, long rangeStart, long length,
                                    long total) throws IOException {
        StringBuilder sb = new StringBuilder("HTTP/1.1 ").append(status).append("\r\n");
        sb.append("Accept-Ranges: bytes\r\n");
        if (length >= 0) {
            sb.append("Content-Length: ").append(length).append("\r\n");
        }
        // Sent only for a non-zero start with known length and total; a reply from byte 0 has
        // none.
        if (rangeStart > 0 && length >= 0 && total >= 0) {
            sb.append("Content-Range: bytes ").append(rangeStart).append('-')
                    .append(rangeStart + length - 1).append('/').append(total).append("\r\n");
        }
        sb.append("Connection: close\r\n\r\n");
        out.write(sb.toString().getBytes("UTF-8"));
    }

    /**
     * CR is dropped, so both CRLF and LF line ends work, and each byte becomes one char. Returns
     * null only when the stream ended before any byte. An empty line returns "", which ends
     * serve's header loop.
     */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                sb.append((char) c);
            }
        }
        return c == -1 && sb.length() == 0 ? null : sb.toString();
    }
}
