// Stand-in for the maker's video SDK (com.wbvideo.videocache.CacheListener): told how much of a video is cached.
package com.wbvideo.videocache;

import java.io.File;

public interface CacheListener {
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
