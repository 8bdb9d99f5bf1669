/*
 * Opens one file as a buffered data stream and reads big-endian ints, longs and length-prefixed
 * UTF-8 strings, in the order they were written. Every read turns an IOException into an
 * IllegalStateException that names the file, so callers need no checked handling. The caller must
 * call safeClose when done.
 */
package com.dortefen.rx.storage.module.file;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads what {@link StorageFileWriter} wrote. A short or broken file gives an unchecked error.
 */
public class StorageFileReader {
    private final File mFile;
    private final DataInputStream mIn;

    /**
     * Unlike the read methods, failing to open the file throws the checked IOException.
     */
    public StorageFileReader(File file) throws IOException {
        mFile = file;
        mIn = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
    }

    public File getFile() {
        return mFile;
    }

    public int readInt() {
        try {
            return mIn.readInt();
        } catch (IOException e) {
            throw new IllegalStateException("broken storage file " + mFile, e);
        }
    }

    public long readLong() {
        try {
            return mIn.readLong();
        } catch (IOException e) {
            throw new IllegalStateException("broken storage file " + mFile, e);
        }
    }

    public String readString() {
        try {
            // A 4-byte length comes before the bytes. For example, a stored length of 3 reads
            // exactly 3 more bytes, and readFully fails if fewer remain.
            int len = mIn.readInt();
            // A negative length can only come from a corrupt file, and it would make the array
            // allocation throw.
            if (len < 0) {
                throw new IllegalStateException("broken storage file " + mFile);
            }
            byte[] bytes = new byte[len];
            mIn.readFully(bytes);
            return new String(bytes, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException("broken storage file " + mFile, e);
        }
    }

    public void safeClose() {
        try {
            mIn.close();
        } catch (IOException ignored) {
        }
    }
}
