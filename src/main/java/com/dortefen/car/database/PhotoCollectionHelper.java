/*
 * Reads the device media store and the file system to build photo and video album data for a
 * picker, wrapping each load in an RxJava Observable. loadAlbumFolders groups image rows into
 * folder items headed by an all-photos entry. The three page loaders each fetch one 200-row page
 * for a chosen folder name, and the all-photos name means no folder filter. Video rows get a cover
 * path either from the thumbnail table or from a frame saved to external storage. A separate path
 * lists pictures straight from directories, and the caller may park such a list in shared static
 * state, read it back from an offset and release it with recycle.
 */
package com.dortefen.car.database;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Video;
import android.text.TextUtils;

import com.wbvideo.tools.WBVideoUtils;
import com.dortefen.car.utils.CarLogger;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.log.LOGGER;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * All members are static; instances carry no state, and the stored list field is shared across the
 * whole process.
 */
public class PhotoCollectionHelper {

    private static final String TAG = PhotoCollectionHelper.class.getCanonicalName();

    /**
     * Rows per page for the three page loaders; page n skips n*200 rows, so page 0 covers rows 0
     * to 199 and page 2 starts at row 400.
     */
    public static final int PAGE_SIZE = 200;

    /**
     * Pseudo-album name: loadAlbumFolders gives it to the first folder item, and the page loaders
     * treat it as no bucket filter.
     */
    public static final String ALL_PHOTO = "所有照片";        //所有照片

    /**
     * Last path segment of getSystemAlbumDir, computed once at class load: the name as stored on
     * disk of a DCIM folder called camera in any letter case if one exists, otherwise DCIM's own
     * name.
     */
    public static final String CAMERA = getSystemAlbumDir().substring(getSystemAlbumDir().lastIndexOf("/") + 1);//系统相机目录

    /**
     * Captured once when the class loads, so AppEnv.mAppContext must already be set by then; every
     * content resolver query here goes through it.
     */
    private final static Context mContext = AppEnv.mAppContext;

    /**
     * Shared list set by storeAlbumsDataList and read by getAlbumsByFolderName; null means nothing
     * is stored or it was recycled.
     */
    private static List<String> mCurAlbumList;

    public PhotoCollectionHelper() {
    }

    /**
     * 完成耗时操作，返回图片相册数据
     */
    public static Observable<List<PicFolderItem>> loadAlbumFolders() {
        // No scheduler is applied here, so the query and the directory listings below run on
        // whichever thread subscribes.
        return Observable.just("")
                .flatMap(new Func1<String, Observable<List<PicFolderItem>>>() {
                    @Override
                    public Observable<List<PicFolderItem>> call(String s) {
                        String[] projection = new String[]{
                                Media.DATA,
                                Media.BUCKET_DISPLAY_NAME,
                        };
                        // Queries all external images newest first by date taken, reading only the
                        // file path and bucket name.
                        Cursor cursor = mContext.getContentResolver().query(
                                Media.EXTERNAL_CONTENT_URI,
                                projection, // select columns
                                null, // where columns
                                null, // where arguments
                                Media.DATE_TAKEN + " DESC "); // order by


                        List<PicFolderItem> imageFolderItems = new ArrayList<PicFolderItem>();
                        if (cursor != null) {
                            try {
                                HashSet<String> parentPaths = new HashSet<String>();
                                // The all-photos entry is always first; its count is the media row
                                // count, while the folder entries below count files on disk
                                // instead.
                                PicFolderItem itemAll = new PicFolderItem();
                                itemAll.count = cursor.getCount();
                                itemAll.name = ALL_PHOTO;
                                imageFolderItems.add(itemAll);
                                while (cursor.moveToNext()) {
                                    // use our cursor
                                    String path = cursor.getString(cursor.getColumnIndex(Media.DATA));
                                    String folder = cursor.getString(cursor.getColumnIndex(Media.BUCKET_DISPLAY_NAME));
                                    // Rows arrive newest first, so the first path becomes the
                                    // all-photos cover.
                                    if (TextUtils.isEmpty(itemAll.coverImagePath)) {
                                        itemAll.coverImagePath = path;
                                    }
                                    File parentDir = new File(path).getParentFile();

                                    if (parentDir != null) {
                                        String parentPath = parentDir.getAbsolutePath();
                                        // Each distinct parent directory is processed once; later
                                        // rows from the same directory only matter for the
                                        // all-photos cover.
                                        if (!parentPaths.contains(parentPath)) {
                                            parentPaths.add(parentPath);
                                            boolean isNew = true;
                                            PicFolderItem currentFolderItem = null;
                                            // Folders are matched by bucket display name, not by
                                            // directory, so two directories sharing a bucket name
                                            // merge into one item with both parent paths and
                                            // summed counts; for example, directories holding 5
                                            // and 3 pictures give one item counting 8.
                                            for (PicFolderItem item : imageFolderItems) {
                                                if (TextUtils.equals(item.name, folder)) {
                                                    item.addParentPath(parentPath);
                                                    isNew = false;
                                                    currentFolderItem = item;
                                                    break;
                                                }
                                            }
                                            if (isNew) {
                                                currentFolderItem = new PicFolderItem();
                                                // The first row seen for a new bucket is its newest
                                                // image, which makes it the cover.
                                                currentFolderItem.coverImagePath = path;
                                                currentFolderItem.name = folder;
                                                currentFolderItem.addParentPath(parentPath);
                                            }
                                            // The count comes from listing picture file names in
                                            // the directory itself, so it can differ from the
                                            // number of media rows for that folder; list returns
                                            // null when the directory cannot be read, which counts
                                            // as 0.
                                            String[] fileList = parentDir.list(new FilenameFilter() {
                                                @Override
                                                public boolean accept(File dir, String filename) {
                                                    return com.dortefen.commons.album.PhotoCollectionHelper.isPicture(filename);
                                                }
                                            });
                                            int length = fileList != null ? fileList.length : 0;
                                            currentFolderItem.count += length;
                                            // A new item is kept only when its directory held at
                                            // least one picture; the contains check stops an
                                            // existing item from being added twice.
                                            if (!imageFolderItems.contains(currentFolderItem) && length > 0) {
                                                imageFolderItems.add(currentFolderItem);
                                            }
                                        }
                                    }
                                }

                                // On any exception the error is only logged, the cursor is closed,
                                // and the partly built list is still emitted by the final return.
                                return Observable.just(imageFolderItems);
                            } catch (Exception e) {
                                LOGGER.e(TAG, e.toString());
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        } else if (cursor != null) {
                            cursor.close();
                        }
                        return Observable.just(imageFolderItems);
                    }
                });
    }

    /**
     * 加载相册下的图片List信息
     */
    public static Observable<PicFolderItem> loadAlbumsByPage(final String album, final int page) {
        // Emits one PicFolderItem whose imagePathList holds that page of image paths; the query
        // runs on the io scheduler and the result is delivered on the main thread.
        return Observable.just(album)
                .map(new Func1<String, PicFolderItem>() {
                    @Override
                    public PicFolderItem call(String s) {
                        PicFolderItem resultItem = new PicFolderItem();
                        String[] projection = new String[]{
                                Media.DATA,
                                Media.BUCKET_DISPLAY_NAME,
                        };
                        // Paging rides on the sort clause: for page 1 it reads DATE_TAKEN DESC
                        // limit 200 offset 200, so the page is cut before rows are filtered below
                        // and may come back shorter than 200.
                        String sort = Media.DATE_TAKEN + " DESC " + " limit " + PhotoCollectionHelper.PAGE_SIZE + " offset " + page * PhotoCollectionHelper.PAGE_SIZE;
                        String where = null;
                        String[] whereArgs = null;
                        // Any other album name filters on the bucket display name through a bound
                        // argument; the all-photos name leaves the query unfiltered.
                        if (!ALL_PHOTO.equals(album)) {
                            where = Media.BUCKET_DISPLAY_NAME + " = ? ";
                            whereArgs = new String[]{String.valueOf(album)};
                        }
                        Cursor cursor = mContext.getContentResolver().query(
                                Media.EXTERNAL_CONTENT_URI,
                                projection, // select columns
                                where, // where columns
                                whereArgs, // where arguments
                                sort); // order by
                        if (cursor != null)
                            try {
                                while (cursor.moveToNext()) {
                                    // use our cursor
                                    String path = cursor.getString(cursor.getColumnIndex(Media.DATA));
                                    CarLogger.i("@@@", "path: " + path);
                                    // Rows whose path fails the picture check are dropped without
                                    // replacement.
                                    if (com.dortefen.commons.album.PhotoCollectionHelper.isPicture(path)) {
                                        MediaItem imageItem = new MediaItem();
                                        imageItem.setPath(path);
                                        resultItem.imagePathList.add(imageItem);
                                    }
                                }
                            } catch (Exception e) {
                                // Errors are logged and the items collected so far are still
                                // returned.
                                LOGGER.e(TAG, e.toString());
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        else if (cursor != null) {
                            cursor.close();
                        }
                        return resultItem;
                    }
                })
                .subscribeOn(Schedulers.io())//以下方法在子线程被调用
                .observeOn(AndroidSchedulers.mainThread());//以下方法在主线程被调用

    }

    /**
     * 加载相册下的视频List信息
     */
    public static Observable<PicFolderItem> loadMediasByPage(final String album, final int page) {
        // Uses the same paging as loadAlbumsByPage but queries the files table, keeping only .mp4
        // videos within the length and size limits, each with a cover image.
        return Observable.just(album)
                .map(new Func1<String, PicFolderItem>() {
                    @Override
                    public PicFolderItem call(String s) {
                        PicFolderItem resultItem = new PicFolderItem();
                        String[] projection = new String[]{
                                Video.Media.DATA,
                                Video.Media.BUCKET_DISPLAY_NAME,
                                Video.Media._ID,
                                Video.Media.DURATION,
                                Video.Media.SIZE
                        };
                        String sort = Video.Media.DATE_TAKEN + " DESC " + " limit " + PhotoCollectionHelper.PAGE_SIZE + " offset " + page * PhotoCollectionHelper.PAGE_SIZE;
                        String where = null;
                        // Selection arguments bind in placeholder order: the media-type values
                        // first, then the album name when a bucket filter is appended.
                        String[] args = new String[]{String.valueOf(3)};
                        if (!ALL_PHOTO.equals(album)) {
                            where = Video.Media.BUCKET_DISPLAY_NAME + " = ? ";
                            args = new String[]{String.valueOf(3), String.valueOf(3), album};
                        }
                        Cursor cursor = mContext.getContentResolver().query(
                                MediaStore.Files.getContentUri("external"),
                                projection, // select columns
                                "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? or " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?)" + (where != null ? " and " + where : ""), // where columns
                                args, // where arguments
                                sort); // order by
                        if (cursor != null)
                            try {
                                while (cursor.moveToNext()) {
                                    String path = cursor.getString(cursor.getColumnIndex(Media.DATA));
                                    // Rows whose file no longer exists on disk are skipped; like
                                    // the other filtering, this happens after the limit, so pages
                                    // can be short.
                                    if (!isFileEnable(path)) {
                                        continue;
                                    }
                                    MediaItem imageItem = new MediaItem();
                                    // Only the .mp4 suffix, matched case-sensitively, is treated
                                    // as a video here.
                                    if (!TextUtils.isEmpty(path) && path.endsWith(".mp4")) {
                                        long duration = cursor.getLong(cursor.getColumnIndex(Video.Media.DURATION));
                                        int size = cursor.getInt(cursor.getColumnIndex(Video.Media.SIZE));
                                        //判断视频是否满足条件
                                        //视频大小 50M 时长(0,2分钟）
                                        if (duration > 0 && duration < 2 * 60 * 1000 && size < 50 * 1024 * 1024) {
                                            // The cursor must still be on this row, because the
                                            // thumbnail lookup reads its _ID column.
                                            String thumbPath = getVideoThumbByCursor(cursor, path);
                                            // The thumbnail becomes both the displayed path and
                                            // the cover, while the real file is kept as the video
                                            // path.
                                            imageItem.setPath(thumbPath);
                                            imageItem.setVideoPath(path);
                                            imageItem.setVideoCoverPath(thumbPath);
                                            imageItem.setDuration(duration);
                                            resultItem.imagePathList.add(imageItem);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                LOGGER.e(TAG, e.toString());
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        else if (cursor != null) {
                            cursor.close();
                        }
                        return resultItem;
                    }
                })
                .subscribeOn(Schedulers.io())//以下方法在子线程被调用
                .observeOn(AndroidSchedulers.mainThread());//以下方法在主线程被调用
    }

    /**
     * 加载相册下的图片和视频List信息
     */
    public static Observable<PicFolderItem> loadAlbumsMediasByPage(final String album, final int page) {
        // Mixes images and qualifying videos in one page, with the same paging, bucket filter and
        // scheduling as the other page loaders.
        return Observable.just(album)
                .map(new Func1<String, PicFolderItem>() {
                    @Override
                    public PicFolderItem call(String s) {
                        PicFolderItem resultItem = new PicFolderItem();
                        String[] projection = new String[]{
                                Video.Media.DATA,
                                Video.Media.BUCKET_DISPLAY_NAME,
                                Video.Media._ID,
                                Video.Media.DURATION,
                                Video.Media.SIZE
                        };
                        String sort = Video.Media.DATE_TAKEN + " DESC " + " limit " + PhotoCollectionHelper.PAGE_SIZE + " offset " + page * PhotoCollectionHelper.PAGE_SIZE;
                        String where = null;
                        // Binds 1 and 3 to the two MEDIA_TYPE placeholders, then the album name
                        // for a named bucket.
                        String[] args = new String[]{String.valueOf(1), String.valueOf(3)};
                        if (!ALL_PHOTO.equals(album)) {
                            where = Video.Media.BUCKET_DISPLAY_NAME + " = ? ";
                            args = new String[]{String.valueOf(1), String.valueOf(3), album};
                        }
                        Cursor cursor = mContext.getContentResolver().query(
                                MediaStore.Files.getContentUri("external"),
                                projection, // select columns
                                "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? or " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?)" + (where != null ? " and " + where : ""), // where columns
                                args, // where arguments
                                sort); // order by
                        if (cursor != null)
                            try {
                                while (cursor.moveToNext()) {
                                    String path = cursor.getString(cursor.getColumnIndex(Media.DATA));
                                    if (!isFileEnable(path)) {
                                        continue;
                                    }
                                    MediaItem imageItem = new MediaItem();
                                    // An .mp4 that fails the limits is dropped outright rather
                                    // than falling through to the picture check.
                                    if (!TextUtils.isEmpty(path) && path.endsWith(".mp4")) {
                                        long duration = cursor.getLong(cursor.getColumnIndex(Video.Media.DURATION));
                                        int size = cursor.getInt(cursor.getColumnIndex(Video.Media.SIZE));
                                        //判断视频是否满足条件
                                        //视频大小 50M 时长(0,2分钟）
                                        if (duration > 0 && duration < 2 * 60 * 1000 && size < 50 * 1024 * 1024) {
                                            String thumbPath = getVideoThumbByCursor(cursor, path);
                                            imageItem.setPath(thumbPath);
                                            imageItem.setVideoPath(path);
                                            imageItem.setVideoCoverPath(thumbPath);
                                            imageItem.setDuration(duration);
                                            resultItem.imagePathList.add(imageItem);
                                        }
                                    } else if (com.dortefen.commons.album.PhotoCollectionHelper.isPicture(path)) {
                                        imageItem.setPath(path);
                                        resultItem.imagePathList.add(imageItem);
                                    }
                                }
                            } catch (Exception e) {
                                LOGGER.e(TAG, e.toString());
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        else if (cursor != null) {
                            cursor.close();
                        }
                        return resultItem;
                    }
                })
                .subscribeOn(Schedulers.io())//以下方法在子线程被调用
                .observeOn(AndroidSchedulers.mainThread());//以下方法在主线程被调用
    }

    /**
     * Returns true only when a file exists at the given path; the page loaders use it to skip rows
     * whose files were removed.
     */
    private static boolean isFileEnable(String FilePath) {
        File f = new File(FilePath);
        if (f.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Looks up the stored thumbnail for this row's video _ID and returns the file path of the
     * first match; the thumbnail cursor is closed either way, and when nothing matches the method
     * falls back to extracting a frame.
     */
    private static String getVideoThumbByCursor(Cursor cursor, String path) {
        long videoId = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
        String[] thumbColumns = {MediaStore.Video.Thumbnails.DATA};
        // The id is read from the cursor as a long and concatenated straight into the selection.
        String where = MediaStore.Video.Thumbnails.VIDEO_ID + "=" + videoId;
        Cursor thumbCursor = mContext.getContentResolver().query(
                MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, where, null, null);
        try {
            if (thumbCursor != null && thumbCursor.moveToFirst()) {
                String dataPath = thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                return dataPath;
            }
        } finally {
            if (thumbCursor != null) {
                thumbCursor.close();
            }
        }
        // Reached when there is no thumbnail row or the query returned null; the frame at time 0
        // is written to a new file.
        return getVideoFramePath(path, 0L);
    }

    /**
     * Grabs a 40 by 40 frame at the given time and saves it under a fresh timestamped name,
     * returning that path, or an empty string when saving throws.
     */
    private static String getVideoFramePath(String videoPath, Long time) {
        Bitmap bitmap = WBVideoUtils.getFrameAtTime(videoPath, time, 40, 40);
        File imagePath = generateCameraPath();
        LOGGER.e("=== time:" + time + " videoPath:" + imagePath.getAbsolutePath());
        return saveImage(imagePath.getAbsolutePath(), bitmap);
    }

    private static File generateCameraPath() {
        // File names have millisecond precision, so two calls in the same millisecond get the same
        // file and the later save overwrites the earlier one.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss.SSS");
        Date date = new Date(System.currentTimeMillis());
        String fileName = dateFormat.format(date);
        fileName += ".jpg";
        File sdCardDir = Environment.getExternalStorageDirectory();
        // Frames go into a fixed folder under external storage, which is created on demand.
        String path = sdCardDir + "/wuba/camera/";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName);
    }

    /**
     * Writes the bitmap as PNG and returns the given path; with a null bitmap the file is still
     * created empty and its path returned, and any exception yields an empty string.
     */
    private static String saveImage(String imagePath, Bitmap bitmap) {
        File imageFile = new File(imagePath);
        FileOutputStream fos = null;
        try {

            File parentFile = imageFile.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            fos = new FileOutputStream(imageFile);
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
            }
            return imagePath;
        } catch (Exception e) {

        } finally {
            // The stream is closed in every case, and a failure to close is ignored.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
            }
        }
        return "";
    }

    /**
     * 根据目录获取图片List
     */
    public static Observable<List<String>> loadAlbumsByDirs(String... dirs) {
        // Lists picture files directly from each given directory, without the media store, then
        // orders them by modification time; the listing and sorting run on the io scheduler.
        return Observable.just(dirs)
                .map(new Func1<String[], List<String>>() {
                    @Override
                    public List<String> call(String[] strings) {
                        List<String> array = new ArrayList<String>();
                        // A null array yields an empty list; a directory that is missing or
                        // unreadable makes list return null and is skipped.
                        if (strings != null) {
                            for (String curDir : strings) {
                                File curDirFile = new File(curDir);
                                String[] fileList = curDirFile.list(new FilenameFilter() {
                                    @Override
                                    public boolean accept(File dir, String filename) {
                                        return com.dortefen.commons.album.PhotoCollectionHelper.isPicture(filename);
                                    }
                                });

                                if (fileList != null) {
                                    for (String f : fileList) {
                                        // Each entry is rebuilt as an absolute path from the
                                        // directory and the listed name.
                                        array.add(new File(curDir, f).getAbsolutePath());
                                    }
                                }
                            }
                        }
                        return array;
                    }
                })
                .map(new Func1<List<String>, List<String>>() {
                    @Override
                    public List<String> call(List<String> list) {
                        // Sorts newest first, because comparing r to l reverses the natural order:
                        // a file modified at 2000 ms sorts before one at 1000 ms, and a missing
                        // file has lastModified 0 and sorts last. The comparator checks both files
                        // on disk on every comparison.
                        Collections.sort(list, new Comparator<String>() {
                            @Override
                            public int compare(String lhs, String rhs) {
                                Long l = new File(lhs).lastModified();
                                Long r = new File(rhs).lastModified();
                                return r.compareTo(l);
                            }
                        });
                        return list;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Stores the caller's list reference itself, so later changes by either side, and recycle,
     * affect the same list.
     */
    public static void storeAlbumsDataList(List<String> list) {
        mCurAlbumList = list;
    }

    public static List<String> getAlbumsByFolderName() {
        return getAlbumsByFolderName(0);
    }

    /**
     * Returns a subList view from offset to the end; for example, with 10 stored paths and offset
     * 3 it returns the 7 paths at indices 3 to 9. An offset at or past the size returns the whole
     * stored list, no stored list gives a new empty list, and a negative offset makes subList
     * throw.
     */
    public static List<String> getAlbumsByFolderName(int offset) {
        if (mCurAlbumList != null) {
            if (mCurAlbumList.size() > offset) {
                return mCurAlbumList.subList(offset, mCurAlbumList.size());
            } else {
                return mCurAlbumList;
            }
        }
        return new ArrayList<String>();
    }

    /**
     * Clears the stored list in place before dropping the reference, which also empties the list
     * the caller passed in and leaves the behavior of earlier subList views undefined.
     */
    public static void recycle() {
        if (mCurAlbumList != null) {
            mCurAlbumList.clear();
        }
        mCurAlbumList = null;
    }

    /**
     * 获取系统相册的路径
     */
    public static String getSystemAlbumDir() {
        // Starts from the public DCIM directory; this method also runs at class load to compute
        // CAMERA.
        String dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
        //默认相机目录名camera
        String defaultCameraDir = "camera";

        File dcimFile = new File(dcimDir);
        // Keeps only entries named camera in any letter case; if several match, the first one
        // listed wins, and a null listing, as when DCIM is missing, keeps the plain DCIM path.
        String[] dirs = dcimFile.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return defaultCameraDir.equalsIgnoreCase(filename);
            }
        });

        //如果找到相机目录
        if (dirs != null && dirs.length > 0) {
            // For example, when DCIM contains Camera, the result is the DCIM path followed by
            // /Camera.
            dcimDir += "/" + dirs[0];
        }
        return dcimDir;
    }
 }
