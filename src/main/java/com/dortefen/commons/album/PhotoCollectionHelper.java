package com.dortefen.commons.album;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;

import com.dortefen.commons.AppEnv;
import com.dortefen.commons.log.LOGGER;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Reads the pictures of the device (MediaStore images) for the picture pickers: the list of albums
 * (an "all photos" entry first, then one entry per bucket) and the pictures of one album a page at
 * a time, newest first.
 */
public class PhotoCollectionHelper {

    private static final String TAG = PhotoCollectionHelper.class.getCanonicalName();

    public static final int PAGE_SIZE = 200;

    public static final String ALL_PHOTO = "所有照片";

    /** Name of the system camera folder ("Camera" under DCIM, or "DCIM" when there is none). */
    public static final String CAMERA = getSystemAlbumDir().substring(getSystemAlbumDir().lastIndexOf("/") + 1);

    /** Pages read while a picker is open, by album and page; {@link #recycle()} drops them. */
    private static final HashMap<String, PicFolderItem> sPages = new HashMap<>();

    private static Context context() {
        return AppEnv.mAppContext;
    }

    /**
     * A .jpg, .jpeg or .png path, in any letter case; the car and IM albums use the same rule.
     */
    public static boolean isPicture(String path) {
        String lower = TextUtils.isEmpty(path) ? "" : path.toLowerCase(Locale.ROOT);
        return !lower.isEmpty() && (lower.endsWith(".jpg") || lower.endsWith(".png") || lower.endsWith(".jpeg"));
    }

    /**
     * The albums: "all photos" (every picture row, the newest as cover) followed by each bucket that
     * holds pictures, merged by bucket name, counted by the picture files in its folders.
     */
    public static Observable<List<PicFolderItem>> loadAlbumFolders() {
        return Observable.just("")
                .map(new Func1<String, List<PicFolderItem>>() {
                    @Override
                    public List<PicFolderItem> call(String s) {
                        List<PicFolderItem> folders = new ArrayList<>();
                        Cursor cursor = context().getContentResolver().query(Media.EXTERNAL_CONTENT_URI,
                                new String[]{Media.DATA, Media.BUCKET_DISPLAY_NAME}, null, null,
                                Media.DATE_TAKEN + " DESC ");
                        if (cursor == null) {
                            return folders;
                        }
                        try {
                            PicFolderItem all = new PicFolderItem();
                            all.name = ALL_PHOTO;
                            all.count = cursor.getCount();
                            folders.add(all);
                            HashSet<String> seenDirs = new HashSet<>();
                            while (cursor.moveToNext()) {
                                String path = cursor.getString(cursor.getColumnIndex(Media.DATA));
                                String bucket = cursor.getString(cursor.getColumnIndex(Media.BUCKET_DISPLAY_NAME));
                                if (TextUtils.isEmpty(all.coverImagePath)) {
                                    all.coverImagePath = path;
                                }
                                File dir = path == null ? null : new File(path).getParentFile();
                                if (dir == null || bucket == null || !seenDirs.add(dir.getAbsolutePath())) {
                                    continue;
                                }
                                PicFolderItem folder = null;
                                for (int i = 1; i < folders.size(); i++) {
                                    if (bucket.equals(folders.get(i).name)) {
                                        folder = folders.get(i);
                                        break;
                                    }
                                }
                                String[] pictures = dir.list(new FilenameFilter() {
                                    @Override
                                    public boolean accept(File d, String name) {
                                        return isPicture(name);
                                    }
                                });
                                int count = pictures == null ? 0 : pictures.length;
                                if (folder == null) {
                                    if (count == 0) {
                                        continue;
                                    }
                                    folder = new PicFolderItem();
                                    folder.name = bucket;
                                    folder.coverImagePath = path;
                                    folders.add(folder);
                                }
                                folder.addParentPath(dir.getAbsolutePath());
                                folder.count += count;
                            }
                        } catch (Exception e) {
                            LOGGER.e(TAG, e.toString());
                        } finally {
                            cursor.close();
                        }
                        return folders;
                    }
                });
    }

    /**
     * One page (PAGE_SIZE rows) of the pictures of an album, newest first, on the io scheduler and
     * delivered on the main thread. ALL_PHOTO reads every bucket. A page read before (since the
     * last recycle) is not read again.
     */
    public static Observable<PicFolderItem> loadAlbumsByPage(final String album, final int page) {
        return Observable.just(album)
                .map(new Func1<String, PicFolderItem>() {
                    @Override
                    public PicFolderItem call(String s) {
                        final String key = album + "#" + page;
                        synchronized (sPages) {
                            if (sPages.containsKey(key)) {
                                return sPages.get(key);
                            }
                        }
                        PicFolderItem result = new PicFolderItem();
                        result.name = album;
                        String where = null;
                        String[] whereArgs = null;
                        if (!ALL_PHOTO.equals(album)) {
                            where = Media.BUCKET_DISPLAY_NAME + " = ? ";
                            whereArgs = new String[]{String.valueOf(album)};
                        }
                        String sort = Media.DATE_TAKEN + " DESC " + " limit " + PAGE_SIZE + " offset " + page * PAGE_SIZE;
                        Cursor cursor = context().getContentResolver().query(Media.EXTERNAL_CONTENT_URI,
                                new String[]{Media.DATA, Media.BUCKET_DISPLAY_NAME}, where, whereArgs, sort);
                        if (cursor == null) {
                            return result;
                        }
                        try {
                            while (cursor.moveToNext()) {
                                String path = cursor.getString(cursor.getColumnIndex(Media.DATA));
                                if (isPicture(path)) {
                                    result.imagePathList.add(path);
                                }
                            }
                        } catch (Exception e) {
                            LOGGER.e(TAG, e.toString());
                        } finally {
                            cursor.close();
                        }
                        result.count = result.imagePathList.size();
                        synchronized (sPages) {
                            sPages.put(key, result);
                        }
                        return result;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /** Drops the pages read so far (the picker closed). */
    public static void recycle() {
        synchronized (sPages) {
            sPages.clear();
        }
    }

    /** The system camera folder: DCIM's "camera" child (any letter case), else DCIM itself. */
    public static String getSystemAlbumDir() {
        String dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
        String[] dirs = new File(dcimDir).list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return "camera".equalsIgnoreCase(filename);
            }
        });
        if (dirs != null && dirs.length > 0) {
            dcimDir += "/" + dirs[0];
        }
        return dcimDir;
    }
}
