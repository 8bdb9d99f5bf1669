package com.dortefen.cache;

import java.io.File;

/**
 * Says whether a cache file may still be used (e.g. not too old).
 */
public interface CheckCacheAvaialbe {
    boolean checkAvaiable(File cacheFile);
}
