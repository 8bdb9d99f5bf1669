package com.dortefen.cache;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * How a cache folder is kept small. The folder's cache files are read once, in removal order
 * ({@link #sortedFileList}), with their count and total size; when the folder is at its limit,
 * the first files are removed step by step. Writers report new files through
 * {@link #updateCurrentSize(File)}.
 */
public abstract class ClearCacheType {
    protected final File mDir;
    public List<File> sortedFileList = new ArrayList<>();
    public int currentFileCount;
    public long currentVolume;

    protected ClearCacheType(String dirPath, Comparator<File> comparator) {
        mDir = new File(dirPath);
        File[] all = mDir.listFiles();
        if (all != null) {
            for (File f : all) {
                if (f.isFile() && !f.getName().endsWith("_tmp")) {
                    sortedFileList.add(f);
                    currentVolume += f.length();
                }
            }
        }
        if (comparator != null) {
            Collections.sort(sortedFileList, comparator);
        }
        currentFileCount = sortedFileList.size();
    }

    /**
     * Whether the folder is at its limit before {@code incoming} is written.
     */
    public abstract boolean checkHitMax(File incoming);

    /**
     * Removes one step of files.
     */
    public abstract void clearCacheByStep();

    /**
     * Records a file just written to the folder (it is now the newest).
     */
    public void updateCurrentSize(File file) {
        boolean known = sortedFileList.remove(file);
        sortedFileList.add(file);
        currentFileCount = sortedFileList.size();
        if (known) {
            currentVolume = 0;
            for (File f : sortedFileList) {
                currentVolume += f.length();
            }
        } else {
            currentVolume += file.length();
        }
    }

    /**
     * Removes the first file of the list; returns its size, -1 when none could be removed.
     */
    protected long removeFirst() {
        while (!sortedFileList.isEmpty()) {
            File f = sortedFileList.remove(0);
            long len = f.length();
            currentFileCount = sortedFileList.size();
            if (f.delete()) {
                currentVolume -= len;
                return len;
            }
        }
        return -1;
    }

    /**
     * Removes every cache file of the folder.
     */
    public void clearCache() {
        while (removeFirst() >= 0) {
            // next file
        }
        sortedFileList.clear();
        currentFileCount = 0;
        currentVolume = 0;
    }
}
