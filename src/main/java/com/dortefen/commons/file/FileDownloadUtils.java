/*
 * Keeps one cache folder and maps each url to a file in it, so exists, getRealPath and
 * requestResources agree on where a url lives. requestResources returns an existing copy or calls
 * download, which creates the folder and hands off to fetch. fetch blocks on the shared OkHttp
 * client, streams the body into a ".tmp" sibling and renames it over the target, all on the
 * calling thread, so callers keep it off the main thread.
 */
package com.dortefen.commons.file;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.dortefen.commoncode.network.rx.engine.okhttp.OkHttpHandler;
import com.dortefen.commons.log.LOGGER;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * A download cache folder ("wuba/record", "wuba/share"...) on the external or internal storage:
 * files are fetched by url (blocking) and found again by url.
 */
public class FileDownloadUtils {
    private static final String TAG = "FileDownloadUtils";

    public enum DiskType {
        External, Internal
    }

    private final File mDir;

    public FileDownloadUtils(Context context, DiskType type, String dirName) {
        File root = null;
        // External storage is used only when asked for and mounted; otherwise, or if it has no
        // cache folder, the internal files folder is used.
        if (type == DiskType.External && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            root = context.getExternalCacheDir();
        }
        if (root == null) {
            root = context.getFilesDir();
        }
        // The folder is not created here; download makes it on first use.
        mDir = new File(root, dirName);
    }

    private File fileOf(Uri uri) {
        String name = uri.getLastPathSegment();
        if (name == null || name.length() == 0) {
            name = Integer.toHexString(uri.toString().hashCode());
        }
        // The hex hash of the whole url keeps ".../a/x.png" and ".../b/x.png" apart though both
        // end in "x.png".
        return new File(mDir, Integer.toHexString(uri.toString().hashCode()) + "_" + name);
    }

    public boolean exists(Uri uri) {
        return uri != null && fileOf(uri).exists();
    }

    public String getRealPath(Uri uri) {
        return uri == null ? null : fileOf(uri).getAbsolutePath();
    }

    /**
     * Downloads the url into the folder; an existing copy is kept unless {@code overwrite}.
     * True when the file is there afterwards.
     */
    public boolean requestResources(Uri uri, boolean overwrite) {
        if (uri == null) {
            return false;
        }
        File target = fileOf(uri);
        // An existing copy counts as success with no network call.
        if (target.exists() && !overwrite) {
            return true;
        }
        return download(uri, target);
    }

    static boolean download(Uri uri, File target) {
        File dir = target.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try {
            return fetch(uri, target);
        } catch (IOException | IllegalArgumentException e) {
            LOGGER.e(TAG, "download " + uri, e);
            return false;
        }
    }

    /** Downloads the url into the file (through a .tmp copy): false on a refused answer; a fault is thrown. */
    public static boolean fetch(Uri uri, File target) throws IOException {
        // Writing to the ".tmp" file first means a partial body never appears under the target
        // name.
        File temp = new File(target.getPath() + ".tmp");
        Response response = null;
        try {
            response = OkHttpHandler.getInstance().getClient().newCall(new Request.Builder().url(uri.toString()).build()).execute();
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            InputStream in = response.body().byteStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
            }
            // The old copy is removed before the rename; if it cannot be, the download reports
            // false.
            if (target.exists() && !target.delete()) {
                return false;
            }
            return temp.renameTo(target);
        } catch (IOException | IllegalArgumentException e) {
            // A partial ".tmp" is removed before the fault goes up to the caller.
            temp.delete();
            throw e;
        } finally {
            // Closing the response in every path releases its connection.
            if (response != null) {
                response.close();
            }
        }
    }

    public int getDirectoryFileNum() {
        File[] files = mDir.listFiles();
        return files == null ? 0 : files.length;
    }

    public void deleteAllFile() {
        File[] files = mDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    /**
     * Free space in MB of the storage holding the folder.
     */
    public long getSDFreeSize() {
        File dir = mDir;
        // StatFs needs an existing path, so this climbs to the nearest existing parent; none gives
        // 0.
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        return FileUtils.getCapability(dir);
    }
}
