/*
 * Locates and reads the JSON category lists for the home and recruit pages. A local file is
 * preferred, with a fallback to the copy bundled under the unfoldcategory assets folder. Asset
 * lookup picks a subfolder by Type: home4.4 for Home when Version.isApiLevel19 is true, and
 * homenew for HomeNew. It takes the first file there whose name starts with home_ or recruit_. The
 * bundled file name also carries a version, read as the part after the first underscore.
 * readFileToString decodes either stream as UTF-8 and closes it.
 */
package com.dortefen.activity.home;

import android.content.Context;
import android.content.res.AssetManager;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.utils.RecentUtils;
import com.dortefen.utils.Version;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.apache.http.util.CharArrayBuffer;

/**
 * 处理分类
 */
public class UnFoldCategoryUtils {

	public static final String UNFOLD_DIR = "unfoldcategory";
	public static final String UNFOLD_HOME = "home";
	private static final String TAG = "UnFoldCategoryUtils";

	/**
	 * 分类展开的类型
	 */
	public enum Type {
		Home, Recruit, HomeNew
	}

	/**
	 * Returns the asset path of the bundled list for a type. Any type outside the three enum
	 * values throws a RuntimeException.
	 */
	private static String getDefaultTypePath(Context context, Type type) throws IOException {
		String typeName;
		switch (type) {
		case Home:
			typeName = "home";
			break;
		case Recruit:
			typeName = "recruit";
			break;
		case HomeNew:
			typeName = "homenew";
			break;
		default:
			throw new RuntimeException("the " + type + " is not support");
		}
		String[] unfolds = null;

		// Home uses a separate folder when Version.isApiLevel19 is true; other types use a folder
		// named after the type.
		if (Version.isApiLevel19() && "home".equals(typeName)) {
			unfolds = context.getAssets().list(UNFOLD_DIR + File.separator + "home4.4");
		} else if ("homenew".equals(typeName)) {
			unfolds = context.getAssets().list(UNFOLD_DIR + File.separator + "homenew");
		} else {
			unfolds = context.getAssets().list(UNFOLD_DIR + File.separator + typeName);
		}

		String fileName = null;
		// The loop stops at the first matching name in the order that list returns.
		for (String unfold : unfolds) {
			if (unfold.startsWith("home_") || unfold.startsWith("recruit_")) {
				fileName = unfold;
				break;
			}
		}
		
		// Repeats the folder choice above so the returned path points into the same folder that
		// was listed.
		if (Version.isApiLevel19() && "home".equals(typeName)) {
			return UNFOLD_DIR + File.separator + "home4.4" + File.separator + fileName;
		} else if ("homenew".equals(typeName)) {
			return UNFOLD_DIR + File.separator + "homenew" + File.separator + fileName;
		} else {
			return UNFOLD_DIR + File.separator + typeName + File.separator + fileName;
		}
	}

	/**
	 * Accepts only Home and Recruit, so HomeNew throws a RuntimeException here.
	 */
	public static String getDefaultTypeVersion(Context context, Type type) throws IOException {
		String typeName;
		switch (type) {
		case Home:
			typeName = "home";
			break;
		case Recruit:
			typeName = "recruit";
			break;
		default:
			throw new RuntimeException("the " + type + " is not support");
		}

		String[] unfolds = null;
		// home page display category item layout is not same under android4.4
		// or upper
		if (Version.isApiLevel19() && "home".equals(typeName)) {
			unfolds = context.getAssets().list(UNFOLD_DIR + File.separator + "home4.4");
		} else {
			unfolds = context.getAssets().list(UNFOLD_DIR + File.separator + typeName);
		}

		String fileName = null;
		for (String unfold : unfolds) {
			if (unfold.startsWith("home_") || unfold.startsWith("recruit_")) {
				fileName = unfold;
				break;
			}
		}
		// Reads the version from the name of the bundled file, not from its contents.
		return getVersionFromFileName(fileName);
	}

	/**
	 * 尝试从本地文件去读取配置列表
	 * 
	 * @throws IOException
	 */
	public static InputStream getTypeInputStream(Context context, Type type) throws IOException {
		// A null path means no local copy is known, so the bundled asset is used.
		String path = RecentUtils.getJsonPath(context, type);
		if (path == null) {
			return getDefalutTypeInputStream(context, type);
		} else {
			InputStream stream;
			try {
				// A missing local file also falls back to the asset. Other IOExceptions propagate
				// to the caller.
				stream = new FileInputStream(new File(path));
			} catch (FileNotFoundException e) {
				stream = getDefalutTypeInputStream(context, type);
			}
			return stream;
		}
	}

	/**
	 * 从asset 目录下获取默认配置信息文件
	 * 
	 * @throws IOException
	 */
	public static InputStream getDefalutTypeInputStream(Context context, Type type) throws IOException {
		String fileName = getDefaultTypePath(context, type);
		// Opened in streaming mode, which suits the single sequential read done by
		// readFileToString.
		InputStream stream = context.getAssets().open(fileName, AssetManager.ACCESS_STREAMING);
		return stream;
	}

	public static String readFileToString(InputStream stream) throws IOException {
		// Closing this reader in finally also closes the stream passed in, so the caller must not
		// reuse it.
		Reader reader = new InputStreamReader(stream, "UTF-8");
		try {
			// The buffer starts at 4096 chars and grows as needed, with reads of up to 1024 chars
			// at a time.
			CharArrayBuffer buffer = new CharArrayBuffer(4096);
			char[] tmp = new char[1024];
			int l;
			while ((l = reader.read(tmp)) != -1) {
				buffer.append(tmp, 0, l);
			}
			return buffer.toString();
		} finally {
			reader.close();
		}
	}

	private static String getVersionFromFileName(String fileName) {
		// Drops the extension after the last dot. A name without any dot makes substring throw.
		String homeName = fileName.substring(0, fileName.lastIndexOf("."));
		String[] array = null;
		String version = "";
		try {
			// For example, home_12.json becomes home_12, which splits into home and 12, so the
			// version is 12.
			array = homeName.split("_");
			version = array[1];
		} catch (ArrayIndexOutOfBoundsException e) {
			LOGGER.e(TAG, e.getMessage(), e);
		}
		return version;
	}
}
