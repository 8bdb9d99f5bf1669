// Stand-in for the maker's video SDK (com.wbvideo.tools.WBVideoUtils): a video's frame at a time (ms), scaled to
// the given size, read with Android's MediaMetadataRetriever (null when the file has no frame there).
package com.wbvideo.tools;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

public final class WBVideoUtils {

    private WBVideoUtils() {
    }

    public static Bitmap getFrameAtTime(String videoPath, long timeMs, int width, int height) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            Bitmap frame = retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame == null || width <= 0 || height <= 0) {
                return frame;
            }
            return Bitmap.createScaledBitmap(frame, width, height, true);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to release
            }
        }
    }
}
