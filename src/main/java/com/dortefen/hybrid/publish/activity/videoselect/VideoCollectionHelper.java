/*
 * Reads the device's videos from the media store, newest modified first, and returns them one page
 * at a time as an Rx observable. loadAlbumsByPage does nothing until it is subscribed. It then
 * runs query on an io thread and delivers the list on the main thread. query applies the bean's
 * duration bounds and skips the videos that belong to earlier pages.
 */
package com.dortefen.hybrid.publish.activity.videoselect;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.dortefen.commons.AppEnv;
import com.dortefen.hybrid.beans.CommonVideoSelectBean;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * 分页读取系统相册中的视频（新的在前），按配置的时长范围过滤
 */
public class VideoCollectionHelper {

    /**
     * The most videos one page holds. It is also the step between pages, counted only in videos
     * that pass the duration filter.
     */
    public static final int PAGE_SIZE = 200;

    /**
     * The media store is read afresh on each subscription, using the app context from AppEnv
     * rather than a caller's context.
     */
    public static Observable<List<VideoItem>> loadAlbumsByPage(final int pageIndex, final CommonVideoSelectBean bean) {
        return Observable.defer(new Func0<Observable<List<VideoItem>>>() {
            @Override
            public Observable<List<VideoItem>> call() {
                return Observable.just(query(AppEnv.mAppContext, pageIndex, bean));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private static List<VideoItem> query(Context context, int pageIndex, CommonVideoSelectBean bean) {
        List<VideoItem> items = new ArrayList<>();
        // The projection order matters because the loop reads by position: 0 is the path, 1 the
        // duration and 2 the title.
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.TITLE},
                null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
        // A null cursor or an empty table gives an empty list, not an error.
        if (cursor == null) {
            return items;
        }
        try {
            if (!cursor.moveToFirst()) {
                return items;
            }
            // Pages count the videos the duration range lets through, so the earlier pages' ones
            // are skipped.
            int skip = pageIndex * PAGE_SIZE;
            do {
                long duration = cursor.getLong(1);
                // A null bean, or a bound of zero or less, leaves that side unlimited.
                if (bean != null && bean.minDuration > 0 && duration < bean.minDuration) {
                    continue;
                }
                if (bean != null && bean.maxDuration > 0 && duration > bean.maxDuration) {
                    continue;
                }
                // For example, pageIndex 2 skips the first 400 videos that passed the filter
                // before it collects any.
                if (skip > 0) {
                    skip--;
                    continue;
                }
                VideoItem item = new VideoItem();
                item.videoPath = cursor.getString(0);
                item.duration = duration;
                item.title = cursor.getString(2);
                items.add(item);
            } while (items.size() < PAGE_SIZE && cursor.moveToNext());
        } finally {
            cursor.close();
        }
        return items;
    }
}
