/*
 * Reads images from the MediaStore external images table and from folder listings, and hands back
 * picture paths either by page or grouped into folders. loadAlbumsByPage fetches one page of rows
 * sorted by date taken, newest first, filtered by bucket name unless ALL_PHOTO is given.
 * loadAlbumFolders groups every row by parent directory and bucket name. loadAlbumsByDirs lists
 * folders directly and sorts by modification time. Both of those run on the io scheduler and
 * deliver on the main thread, while loadAlbumFolders sets no schedulers. storeAlbumsDataList fills
 * one static path list, which getAlbumsByFolderName reads and recycle clears.
 */
package com.dortefen.imsg.picture;

import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dortefen.commons.AppEnv;
import com.dortefen.commons.album.PicFolderItem;
import com.dortefen.commons.log.LOGGER;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/***
 * 图片工具类
 */
public class PhotoCollectionHelper {
    private static final String TAG = PhotoCollectionHelper.class.getCanonicalName();
	public static final String ALL_PHOTO = "所有照片";
	public static final String CAMERA = null;
	/**
	 * Rows per page: page n skips n * 200 rows, so page 2 starts at offset 400.
	 */
	public static final int PAGE_SIZE = 200;
	
	/**
	 * Shared by all callers: null until storeAlbumsDataList sets it, and reset to null by recycle.
	 */
	private static List<String> mCurAlbumList;

	/**
	 * 按文件夹名加载图片相册，每次加载PAGE_SIZE张图片
	 *
	 * @param folderName
	 *            文件夹名，ALL_PHOTO表示所有照片
	 * @param pageIndex
	 *            加载的页数
	 */
	public static Observable<PicFolderItem> loadAlbumsByPage(final String folderName, final int pageIndex) {
		return Observable.just(folderName).map(new Func1<String, PicFolderItem>() {
			@Override
			public PicFolderItem call(String folderName) {
				PicFolderItem item = new PicFolderItem();
				String[] projection = new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
				// The limit and offset ride on the sort-order argument, so they follow the ORDER
				// BY, e.g. pageIndex 1 yields "DATE_TAKEN DESC limit 200 offset 200".
				StringBuilder order = new StringBuilder()
						.append(MediaStore.Images.Media.DATE_TAKEN + " DESC")
						.append(" limit " + PAGE_SIZE + " offset " + (pageIndex * PAGE_SIZE));
				String selection = !ALL_PHOTO.equals(folderName) ? MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ? " : null;
				String[] selectionArgs = !ALL_PHOTO.equals(folderName) ? new String[] { folderName } : null;

				Cursor cur = AppEnv.mAppContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
						selection, selectionArgs, order.toString());
				try {
					if (cur != null) {
						while (cur.moveToNext()) {
							int columnIndex = cur.getColumnIndex(MediaStore.Images.Media.DATA);
							String path = cur.getString(columnIndex);
							File file = new File(path);
							// Missing or zero-length files are skipped, so imagePathList can be
							// shorter than count.
							if (file.exists() && file.length() > 0) {
								item.imagePathList.add(path);
							}
						}
						// count is the number of rows this page returned, not the list size;
						// callers compare it to PAGE_SIZE to decide whether another page may
						// exist.
						item.count = cur.getCount();
					}
				} catch (Exception e) {
					LOGGER.e("", e.toString());
				} finally {
					if (cur != null)
						cur.close();
				}
				return item;
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}
	
	public static Observable<List<PicFolderItem>> loadAlbumFolders() {
		// No subscribeOn is set here, so the query and directory listings run on the subscribing
		// thread.
		return Observable.just("").flatMap(new Func1<String, Observable<List<PicFolderItem>>>() {
			@Override
			public Observable<List<PicFolderItem>> call(String s) {
				String[] projection = new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
				Cursor cur = AppEnv.mAppContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC ");
				List<PicFolderItem> items = new ArrayList<>();
				try {
					if (cur != null) {
						HashSet<String> set = new HashSet<>();
						PicFolderItem allItem = new PicFolderItem();
						// The all-photos entry always comes first, and its count is every row in
						// the table, including rows later skipped.
						allItem.count = cur.getCount();
						allItem.name = ALL_PHOTO;
						items.add(allItem);
						while (cur.moveToNext()) {
							int columnIndex = cur.getColumnIndex(MediaStore.Images.Media.DATA);
							String path = cur.getString(columnIndex);
							int columnBucketIndex = cur.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
							String bucketDisplayName = cur.getString(columnBucketIndex);

							// Rows arrive newest first, so the first row's path becomes the
							// all-photos cover.
							if (TextUtils.isEmpty(allItem.coverImagePath)) {
								allItem.coverImagePath = path;
							}
							File parentFile = new File(path).getParentFile();
							if (parentFile == null) {
								continue;
							}
							String parentPath = parentFile.getAbsolutePath();
							// Each parent directory is handled once; later rows from the same
							// directory are skipped.
							if (set.contains(parentPath)) {
								continue;
							}

							set.add(parentPath);
							boolean isAdd = true;
							PicFolderItem item = null;
							// Directories whose bucket display name matches an existing item are
							// merged into it, and that item collects every parent path.
							for (PicFolderItem i : items) {
								if (TextUtils.equals(i.name, bucketDisplayName)) {
									i.addParentPath(parentPath);
									isAdd = false;
									item = i;
									break;
								}
							}

							if (isAdd) {
								item = new PicFolderItem();
								item.coverImagePath = path;
								item.name = bucketDisplayName;
								item.addParentPath(parentPath);
							}
							String[] list = parentFile.list(new FilenameFilter() {
								@Override
								public boolean accept(File dir, String filename) {
									return com.dortefen.commons.album.PhotoCollectionHelper.isPicture(filename);
								}
							});
							// The count comes from listing the directory by extension, in any letter case.
							item.count = item.count + (list == null ? 0 : list.length);
							// A new item is kept only if its directory lists at least one picture;
							// the contains check stops a merged item from being added twice.
							if (!items.contains(item) && (list != null && list.length > 0)) {
								items.add(item);
							}
						}
					}
				} catch (Exception e) {
					LOGGER.e(TAG, e.toString());
				} finally {
					if (cur != null)
						cur.close();
				}
				return Observable.just(items);
			}
		});
	}

	/** 按文件夹名加载本地图片相册 */
	public static Observable<List<String>> loadAlbumsByDirs(String... folders) {
		return Observable.just(folders)
				.map(new Func1<String[], List<String>>() {
					@Override
					public List<String> call(String[] folders) {
						List<String> albumPaths = new ArrayList<>();
						// Null folders gives an empty list, and a folder whose listing returns
						// null is skipped.
						if (folders != null) {
							for (String folder : folders) {
								String[] list = new File(folder).list(new FilenameFilter() {
									@Override
									public boolean accept(File dir, String filename) {
										return com.dortefen.commons.album.PhotoCollectionHelper.isPicture(filename);
									}
								});
								if (list != null) {
									for (String s : list) {
										albumPaths.add(new File(folder, s).getAbsolutePath());
									}
								}
							}
						}
						return albumPaths;
					}
				})
				.map(new Func1<List<String>, List<String>>() {
					@Override
					public List<String> call(List<String> strings) {
						// Sorts newest first by lastModified, reading the file system on every
						// comparison.
						Collections.sort(strings, new Comparator<String>() {
							@Override
							public int compare(String lhs, String rhs) {
								Long f = new File(lhs).lastModified();
								Long s = new File(rhs).lastModified();
								return s.compareTo(f);
							}
						});
						return strings;
					}
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	public static void storeAlbumsDataList(List<String> dataList) {
		mCurAlbumList = dataList;
	}

	public static List<String> getAlbumsByFolderName() {
		return getAlbumsByFolderName(0);
	}

    /**
     * Gives a subList view from index to the end, e.g. size 10 and index 3 gives 7 paths; an index
     * at or past the size returns the whole list, and a never-stored list gives a new empty list.
     */
    public static List<String> getAlbumsByFolderName(int index) {
        return mCurAlbumList != null ? mCurAlbumList.size() > index ? mCurAlbumList.subList(index, mCurAlbumList.size()) : mCurAlbumList : new ArrayList<String>();
    }

	public static void recycle() {
		if (mCurAlbumList != null) {
			// This clears the list object that storeAlbumsDataList received, so the caller's list
			// is emptied too.
			mCurAlbumList.clear();
			mCurAlbumList = null;
		}
	}

	/**
	 * Returns the first DCIM entry named camera in any letter case, or DCIM itself when there is
	 * none or the listing fails.
	 */
	public static String getSystemAlbumDir() {

		String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
		String[] filenames = new File(dir).list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				if (filename.equalsIgnoreCase("camera")) {
					return true;
				}
				return false;
			}
		});

		if (filenames != null && filenames.length > 0) {
			return dir + "/" + filenames[0];
		}

		return dir;
	}
}
