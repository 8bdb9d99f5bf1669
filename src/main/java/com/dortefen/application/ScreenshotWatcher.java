/*
 * Watches the external image store and logs a "screenshot"/"capture" action when the most recently
 * added image has a display name that contains "screenshot" in any letter case. startWatching
 * registers a content observer, and every change it sees calls checkLatestImage. That method reads
 * the newest image's name and compares it with the last name logged. stopWatching unregisters the
 * observer, and the watcher can be started again afterwards.
 */
package com.dortefen.application;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.log.LOGGER;

import java.util.Locale;

/**
 * 截屏监听：相册新增的图片名含 screenshot 时记一条埋点（screenshot / capture）；同一张图只记一次
 */
public class ScreenshotWatcher {
    private static final String TAG = "ScreenshotWatcher";

    private final Context mContext;
    private ContentObserver mObserver;
    private String mLastName;

    public ScreenshotWatcher() {
        mContext = AppHelper.getApp();
    }

    public void startWatching() {
        // Without an application context nothing is watched; a second start while already watching
        // is ignored.
        if (mContext == null || mObserver != null) {
            return;
        }
        // Changes are delivered on the main thread, so checkLatestImage and mLastName are touched
        // only there.
        mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                checkLatestImage();
            }
        };
        try {
            // Passing true also reports changes to single image rows under the collection URI.
            mContext.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mObserver);
        } catch (Exception e) {
            LOGGER.e(TAG, "watch screenshot", e);
            // Cleared on failure, so a later startWatching can try again and stopWatching does
            // nothing.
            mObserver = null;
        }
    }

    public void stopWatching() {
        if (mObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mObserver);
            mObserver = null;
        }
    }

    private void checkLatestImage() {
        String name = null;
        // Reads only the display name, with rows sorted newest first by DATE_ADDED, so the first
        // row is the latest image.
        try (Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DISPLAY_NAME}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            LOGGER.e(TAG, "read latest image", e);
        }
        // One new image often raises several change events, and comparing with the last logged
        // name logs it once. Empty names and other images are skipped: "IMG_001.jpg" is ignored
        // and "Screenshot_1.png" is logged.
        if (TextUtils.isEmpty(name) || name.equals(mLastName)
                || !name.toLowerCase(Locale.ROOT).contains("screenshot")) {
            return;
        }
        mLastName = name;
        ActionLogUtils.writeActionLog(mContext, "screenshot", "capture", "-");
    }
}
