/*
 * Persists upload records as one file per key in a directory, serialized by WosRecordConfig's JSON
 * form. Every read, write and delete is synchronized on the recorder instance. Read or write
 * failures are logged and reported as "no record" instead of thrown.
 */
package com.dortefen.tribe.platformvideo.wos.record;

import com.dortefen.tribe.platformservice.logger.LOGGER;

import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.ByteString;
import okio.Okio;

/**
 * Stores each record as a small JSON file in one directory; the file name is the SHA-1 of the
 * key.
 */
public class SimpleWosUploadRecorder implements WosUploadRecorder {
    private final File mDir;

    public SimpleWosUploadRecorder(File dir) {
        this.mDir = dir;
    }

    private File recordFile(String key) {
        // SHA-1 hex is always 40 characters from [0-9a-f], so any key, such as a URL with slashes,
        // becomes a valid flat file name.
        return new File(mDir, ByteString.encodeUtf8(key).sha1().hex());
    }

    @Override
    public synchronized WosRecordConfig get(String key) {
        File file = recordFile(key);
        if (!file.isFile()) {
            return null;
        }
        try (BufferedSource source = Okio.buffer(Okio.source(file))) {
            // fromJson also yields null for a file that is not a valid record, so callers see null
            // for missing, unreadable and malformed records alike.
            return WosRecordConfig.fromJson(source.readUtf8());
        } catch (IOException e) {
            LOGGER.d("Wos", "[record] read failed key=" + key, e);
            return null;
        }
    }

    @Override
    public synchronized void set(String key, WosRecordConfig config) {
        // The directory is created lazily on the first write; if it cannot be made, the record is
        // simply not saved.
        if (!mDir.isDirectory() && !mDir.mkdirs()) {
            LOGGER.d("Wos", "[record] cannot create dir " + mDir);
            return;
        }
        // Okio.sink truncates an existing file, so setting a key replaces its earlier record.
        try (BufferedSink sink = Okio.buffer(Okio.sink(recordFile(key)))) {
            sink.writeUtf8(config.toJson());
        } catch (IOException e) {
            LOGGER.d("Wos", "[record] write failed key=" + key, e);
        }
    }

    @Override
    public synchronized void delete(String key) {
        recordFile(key).delete();
    }
}
