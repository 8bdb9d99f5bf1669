/*
 * Writes a file, or every file under a folder, into one zip. Entry names start with the source's
 * own name and use "/" between levels, so folder "logs" holding "a.txt" gives the entry
 * "logs/a.txt". Folders get no entries of their own, so empty ones leave nothing in the archive.
 */
package com.dortefen.commons.file;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips files.
 */
public class ZipDecompression {

    /**
     * Writes the file (or the folder's files) at {@code srcPath} into the zip {@code zipPath}.
     */
    public static void zipCompression(String srcPath, String zipPath) throws IOException {
        File src = new File(srcPath);
        if (!src.exists()) {
            throw new IOException(srcPath + " does not exist");
        }
        // An existing file at zipPath is overwritten.
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath));
        try {
            add(out, src, src.getName());
        } finally {
            // Closing finishes the archive, and the finally block does it even when adding fails.
            out.close();
        }
    }

    private static void add(ZipOutputStream out, File f, String name) throws IOException {
        if (f.isDirectory()) {
            File[] children = f.listFiles();
            if (children != null) {
                for (File c : children) {
                    add(out, c, name + "/" + c.getName());
                }
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        InputStream in = new BufferedInputStream(new FileInputStream(f));
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        out.closeEntry();
    }
}
