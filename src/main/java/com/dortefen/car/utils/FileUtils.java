/*
 * Collects storage helpers: picking and creating a cache directory, copying a stream to a file,
 * recursive delete and size, and a weak in-memory bitmap cache. getDir uses external storage when
 * checkSdCard passes and falls back to the app cache directory otherwise, and getApkFilePath
 * builds on it. The four bitmap-cache methods share weakReferenceMap on one FileUtils instance;
 * everything else is static.
 */
package com.dortefen.car.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.dortefen.commons.toast.ShadowToast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.WeakHashMap;

public class FileUtils {

	/**
	 * Keys are held weakly, so an entry can disappear after garbage collection once its key string
	 * is no longer strongly referenced elsewhere.
	 */
	public WeakHashMap<String, Bitmap> weakReferenceMap = new WeakHashMap<>();

	/**
	 * Only MEDIA_REMOVED and MEDIA_SHARED return false, each after a long toast; every other
	 * storage state returns true.
	 */
	public static boolean checkSdCard(Context context) {
		System.gc();
		String flag = Environment.getExternalStorageState();

		if (flag.equals(Environment.MEDIA_REMOVED)) {
			ShadowToast.show(Toast.makeText(context, "SD卡未连接", Toast.LENGTH_LONG));
			return false;
		}
		if (flag.equals(Environment.MEDIA_SHARED)) {
			ShadowToast.show(Toast.makeText(context, "没有读取权限", Toast.LENGTH_LONG));
			return false;
		}
		return true;
	}

	/**
	 * Keeps positions: element i of the result is uris[i].toString(), or null where uris[i] is
	 * null.
	 */
	public static String[] uris2strings(Uri[] uris) {
		String[] str = new String[uris.length];
		for (int i = 0; i < uris.length; i++) {
			if (uris[i] != null) {
				str[i] = uris[i].toString();
			} else {
				str[i] = null;
			}
		}
		return str;
	}

	/**
	 * Creates the file if it is missing, then copies in 4096-byte chunks until read returns -1. If
	 * reading or writing throws, only fos is closed here.
	 */
	public static void copyFile(InputStream is, File file) throws IOException {
		if (!file.exists()) {
			file.createNewFile();
		}

		BufferedInputStream bis = new BufferedInputStream(is);
		FileOutputStream fos = new FileOutputStream(file);
		try {
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			byte[] bytes = new byte[4096];
			int len;
			while ((len = bis.read(bytes)) != -1) {
				bos.write(bytes, 0, len);
			}

			bos.flush();
			bis.close();
			bos.close();
			fos.close();
			is.close();
		} finally {
			fos.close();
		}
	}


	private static final String ROOT_DIR = "58Car";

	/**
	 * With folder "apk", the result is external storage/58/58Car/apk when checkSdCard passes,
	 * otherwise cacheDir/apk; checkSdCard may show a toast along the way.
	 */
	public static String getDir(Context context, String folder) {
		if (checkSdCard(context)) {
			return getSDDir(folder);
		} else {
			return getDataDir(context, folder);
		}
	}

	/**
	 * Returns the absolute path, or "" when the folder is missing and mkdirs fails.
	 */
	private static String getDataDir(Context context, String folder) {
		String containerDir = context.getCacheDir().getAbsolutePath() + File.separator
				+ folder;
		File containerFolder = new File(containerDir);
		if (!containerFolder.exists()) {
			if (containerFolder.mkdirs()) {
				String fullName = containerFolder.getAbsolutePath();
				return fullName;
			} else {
				return "";
			}
		} else {
			String fullName = containerFolder.getAbsolutePath();
			return fullName;
		}
	}

	/**
	 * Builds the path from the ROOT_DIR folder nested under "58"; it returns "" only when the
	 * folder does not exist and mkdirs fails.
	 */
	private static String getSDDir(String folder) {
		String containerDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "58"
				+ File.separator + ROOT_DIR + File.separator + folder;
		File containerFolder = new File(containerDir);
		if (!containerFolder.exists()) {
			if (containerFolder.mkdirs()) {
				String fullName = containerFolder.getAbsolutePath();
				return fullName;
			} else {
				return "";
			}
		} else {
			String fullName = containerFolder.getAbsolutePath();
			return fullName;
		}
	}

	/**
	 * If getDir returns "", the result is just "/newVersion.apk".
	 */
	public static String getApkFilePath(Context context) {
		return getDir(context, "apk") + File.separator + "newVersion.apk";
	}
	
	
	/**
	 * Plain files, empty directories and unlistable paths are deleted directly. Otherwise children
	 * are deleted first, because File.delete fails on a non-empty directory.
	 */
	public static void deleteAll(File file){
		if (file.isFile() || file.list() == null || file.list().length == 0) {
			file.delete();
		} else {
			File files[] = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				deleteAll(files[i]);
				files[i].delete();
			}
			if (file.exists())
				file.delete();
		}
	}



	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// An existing non-null entry is kept, not replaced.
		if (getBitmapFromMemCache(key) == null) {
			weakReferenceMap.put(key, bitmap);
		}
	}

	public Bitmap getBitmapFromMemCache(String key) {
		if (weakReferenceMap.get(key) != null) {
			return weakReferenceMap.get(key);
		}
		return null;
	}

	public int getCacheSize() {
		return weakReferenceMap.size();
	}

	public void clear() {
		weakReferenceMap.clear();
	}
	
	
	/**
	 * 获取文件大小--递归
	 * @param dir
	 * @return
	 */
	public static double getFileSizes(File dir){
		// Sums the lengths of regular files at every depth; directory entries themselves add
		// nothing.
		if ( dir == null) {
			return 0;
		}
		File flist[] = dir.listFiles();
		// A non-directory or unreadable dir makes listFiles return null, which counts as 0.
		if(flist==null){
			return 0;
		}
		double i = 0;
		for(int ii=0;ii<flist.length;ii++){
			if(flist[ii].isDirectory()){
				i+=getFileSizes(flist[ii]);
			}else{
				i+=flist[ii].length();
			}
		}
		return i;
	}


	
}
