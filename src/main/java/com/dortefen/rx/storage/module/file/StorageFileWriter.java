package com.dortefen.rx.storage.module.file;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a storage file: ints and longs big-endian, the value as UTF-8 with a length prefix.
 */
public class StorageFileWriter {
    private final File mFile;
    private final DataOutputStream mOut;

    public StorageFileWriter(File file) throws IOException {
        mFile = file;
        mOut = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
    }

    public File getFile() {
        return mFile;
    }

    public void writeInt(int v) throws IOException {
        mOut.writeInt(v);
    }

    public void writeLong(long v) throws IOException {
        mOut.writeLong(v);
    }

    public void writeString(String s) throws IOException {
        byte[] bytes = s.getBytes("UTF-8");
        mOut.writeInt(bytes.length);
        mOut.write(bytes);
    }

    public void safeClose() {
        try {
            mOut.close();
        } catch (IOException e) {
            // The buffered bytes could not be written out; do not leave a truncated file behind.
            mFile.delete();
        }
    }
}
