/*
 * Pages through the device's videos in the media store, sorted by DATE_MODIFIED descending.
 * loadVideoByPage wraps queryVideos in a deferred Observable. queryVideos opens a cursor, jumps to
 * the page offset and passes each row to readVideo. readVideo drops rows whose file is missing or
 * whose type fails isAccepted, then fills a VideoInfoBean, including its duration checked against
 * the filter. A null filter accepts every type and uses a default CommonVideoSelectBean for the
 * duration check.
 */
package com.dortefen.tribe.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dortefen.tribe.WubaTribeInitializer;
import com.dortefen.tribe.platformhybrid.beans.CommonVideoSelectBean;
import com.dortefen.tribe.publish.video.VideoInfoBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.functions.Func0;

/**
 * Reads the device's videos (newest first) from the media store for the publish video tab, a page
 * at a time. Each video gets its length checked against the filter; videos of a type the filter
 * does not accept, or whose file is gone, are left out.
 */
public class MediaCollectionHelper {

    /**
     * readVideo looks each column up by name with getColumnIndexOrThrow, so a column it reads must
     * stay in this projection or the lookup throws IllegalArgumentException.
     */
    private static final String[] VIDEO_PROJECTION = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media.HEIGHT,
            MediaStore.Video.Media.BUCKET_ID,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.MIME_TYPE,
    };

    public static Observable<List<VideoInfoBean>> loadVideoByPage(final CommonVideoSelectBean filter,
                                                                  final int pageIndex, final int pageSize) {
        // defer runs the query at subscription time rather than at call time, on whatever thread
        // the subscription runs. Each new subscription queries the store again.
        return Observable.defer(new Func0<Observable<List<VideoInfoBean>>>() {
            @Override
            public Observable<List<VideoInfoBean>> call() {
                return Observable.just(queryVideos(filter, pageIndex, pageSize));
            }
        });
    }

    static List<VideoInfoBean> queryVideos(CommonVideoSelectBean filter, int pageIndex, int pageSize) {
        List<VideoInfoBean> list = new ArrayList<>();
        ContentResolver resolver = WubaTribeInitializer.getContext().getContentResolver();
        // The query has no limit, so every page reads the full sorted result set and skips ahead
        // in the cursor.
        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_PROJECTION,
                null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return list;
        }
        try {
            // pageIndex is zero-based. For pageIndex 2 and pageSize 20 the cursor jumps to row 40,
            // and if the store holds 40 rows or fewer, the move fails and an empty list is
            // returned.
            if (!cursor.moveToPosition(pageIndex * pageSize)) {
                return list;
            }
            // read counts rows examined, not videos kept. Rows skipped by readVideo still use up
            // the page, so a list shorter than pageSize does not by itself mean the store is
            // exhausted.
            int read = 0;
            // The row at the offset is read before any moveToNext, so even with pageSize 0 one row
            // is examined.
            do {
                read++;
                VideoInfoBean bean = readVideo(cursor, filter);
                if (bean != null) {
                    list.add(bean);
                }
            } while (read < pageSize && cursor.moveToNext());
        } finally {
            // The cursor is closed even when readVideo throws, for example on a missing column.
            cursor.close();
        }
        return list;
    }

    private static VideoInfoBean readVideo(Cursor cursor, CommonVideoSelectBean filter) {
        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
        // A file that has been deleted but is still listed in the media store is skipped before
        // any other column is read.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
        if (filter != null && !isAccepted(filter.accept, mimeType, path)) {
            return null;
        }
        VideoInfoBean bean = new VideoInfoBean();
        bean.id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
        bean.localPath = path;
        bean.title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
        bean.videoWidth = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH));
        bean.videoHeight = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT));
        bean.bucketId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_ID));
        bean.bucketDisplayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
        bean.fileSize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
        bean.mimeType = mimeType;
        long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
        // The media store's duration, in milliseconds, is checked against the filter's limits
        // inside initDuration.
        bean.initDuration(filter != null ? filter : new CommonVideoSelectBean(), duration);
        return bean;
    }

    /**
     * An empty accept list takes every video; otherwise the mime type ("video/mp4") or the file
     * extension must name one of the entries ("mp4", "video/mp4").
     */
    static boolean isAccepted(List<String> accept, String mimeType, String path) {
        // Comparisons ignore case. With accept ["mp4"], a row of type "video/mp4" passes through
        // the "/mp4" suffix test. A row with a null mime type and path "clip.MOV" passes only if
        // accept holds "mov". Empty entries are skipped.
        if (accept == null || accept.isEmpty()) {
            return true;
        }
        String mime = mimeType == null ? "" : mimeType.toLowerCase(Locale.ROOT);
        String extension = path.lastIndexOf('.') >= 0
                ? path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
        for (String item : accept) {
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            String type = item.toLowerCase(Locale.ROOT);
            if (type.equals(mime) || type.equals(extension) || mime.endsWith("/" + type)) {
                return true;
            }
        }
        return false;
    }
}
