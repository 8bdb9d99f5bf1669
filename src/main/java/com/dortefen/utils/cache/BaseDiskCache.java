/*
 * Stores downloaded content as files named by the MD5 of its address, so the same address always
 * maps to the same file. save writes to a ".tmp" file first and renames it into place, so getFile
 * and isFileExist see either the complete file or none.
 */
package com.dortefen.utils.cache;

import com.dortefen.commons.security.Md5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 按地址存文件的磁盘缓存：文件名为地址的 MD5；先写临时文件，写完再换名，避免留下半个文件
 */
public class BaseDiskCache {
    private static final int BUFFER_SIZE = 8 * 1024;

    private final File mDirectory;

    public BaseDiskCache(File directory) {
        mDirectory = directory;
    }

    public File getFile(String url) {
        return new File(mDirectory, Md5Util.MD532(url));
    }

    public boolean isFileExist(String url) {
        return getFile(url).exists();
    }

    public void save(String url, InputStream in) throws IOException {
        File target = getFile(url);
        File temp = new File(mDirectory, target.getName() + ".tmp");
        // The output stream is closed before the rename. The input stream is left open for the
        // caller to close.
        try (FileOutputStream out = new FileOutputStream(temp)) {
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        // If the rename fails, the temporary file is removed and the failure is thrown, so no
        // partial file stays under the target name.
        if (!temp.renameTo(target)) {
            temp.delete();
            throw new IOException("cannot save " + target);
        }
    }
}
