/*
 * A count-based cache limit. The folder is at its limit once the tracked file count reaches
 * maxCount, and each clearing step deletes up to step files from the front of the sorted list.
 */
package com.dortefen.cache;

import java.io.File;
import java.util.Comparator;

/**
 * Keeps at most {@code maxCount} files; each step removes {@code step} files.
 */
public class ClearCacheByFileCount extends ClearCacheType {
    private final int mMaxCount;
    private final int mStep;

    public ClearCacheByFileCount(String dirPath, int maxCount, int step, Comparator<File> comparator) {
        super(dirPath, comparator);
        mMaxCount = maxCount;
        mStep = step;
    }

    @Override
    public boolean checkHitMax(File incoming) {
        // The incoming file is not counted: with maxCount 50 and 50 tracked files, the next write
        // sees the limit.
        return currentFileCount >= mMaxCount;
    }

    @Override
    public void clearCacheByStep() {
        for (int i = 0; i < mStep; i++) {
            // Stops early when no deletable file is left.
            if (removeFirst() < 0) {
                return;
            }
        }
    }
}
