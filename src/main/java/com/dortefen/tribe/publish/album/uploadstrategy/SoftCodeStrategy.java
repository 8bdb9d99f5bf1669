package com.dortefen.tribe.publish.album.uploadstrategy;

import android.media.MediaMetadataRetriever;

import com.dortefen.tribe.platformservice.logger.LOGGER;

/**
 * Soft codec (FFmpeg): decodes any container the platform can read, so a readable file with a
 * video track is enough.
 */
public class SoftCodeStrategy extends CodeStrategy {
    private static final String TAG = "SoftCodeStrategy";

    @Override
    public boolean isSupport(String path) {
        if (!isReadableFile(path)) {
            return false;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO));
        } catch (Exception e) {
            LOGGER.e(TAG, "read video metadata failed: " + path, e);
            return false;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
