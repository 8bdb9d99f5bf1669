/*
 * Decides whether the hard-codec export can handle a video: the file must be readable, its first
 * video track must have a decoder on the device, and the device must list an H.264 encoder for the
 * export. The extractor is released in the finally block whatever happens, and any exception while
 * reading the tracks is logged and yields false.
 */
package com.dortefen.tribe.publish.album.uploadstrategy;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.dortefen.tribe.platformservice.logger.LOGGER;

/**
 * Hard codec (MediaCodec): the video track needs a device decoder, and the device an H.264
 * encoder for the export.
 */
public class HardCodeStrategy extends CodeStrategy {
    private static final String TAG = "HardCodeStrategy";

    @Override
    public boolean isSupport(String path) {
        if (!isReadableFile(path)) {
            return false;
        }
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            MediaCodecList codecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/")) {
                    // Only the first track whose MIME starts with "video/" decides the answer;
                    // audio tracks are skipped, and a file with no video track falls through to
                    // false.
                    return codecList.findDecoderForFormat(format) != null && hasAvcEncoder(codecList);
                }
            }
        } catch (Exception e) {
            LOGGER.e(TAG, "read video track failed: " + path, e);
        } finally {
            extractor.release();
        }
        return false;
    }

    /**
     * Scans the regular codec list for any encoder naming "video/avc" among its types, compared
     * without case.
     */
    private static boolean hasAvcEncoder(MediaCodecList codecList) {
        for (MediaCodecInfo info : codecList.getCodecInfos()) {
            if (!info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (MediaFormat.MIMETYPE_VIDEO_AVC.equalsIgnoreCase(type)) {
                    return true;
                }
            }
        }
        return false;
    }
}
