package com.dortefen.cache;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files from the least recently written to the most recently written.
 */
public class UpdateTimeComparator implements Comparator<File> {
    @Override
    public int compare(File a, File b) {
        return Long.compare(a.lastModified(), b.lastModified());
    }
}
