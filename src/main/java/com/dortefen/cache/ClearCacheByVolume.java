package com.dortefen.cache;

import java.io.File;
import java.util.Comparator;

/**
 * Keeps the folder under {@code maxVolume} bytes; each step removes files until at least
 * {@code step} bytes are freed.
 */
public class ClearCacheByVolume extends ClearCacheType {
    private final long mMaxVolume;
    private final long mStep;

    public ClearCacheByVolume(String dirPath, long maxVolume, long step, Comparator<File> comparator) {
        super(dirPath, comparator);
        mMaxVolume = maxVolume;
        mStep = step;
    }

    @Override
    public boolean checkHitMax(File incoming) {
        return currentVolume >= mMaxVolume;
    }

    @Override
    public void clearCacheByStep() {
        long freed = 0;
        while (freed < mStep) {
            long len = removeFirst();
            if (len < 0) {
                return;
            }
            freed += len;
        }
    }
}
