/*
 * Provides file helpers for uploads: a whole-file SHA-1, per-chunk SHA-1 hashes, and extraction of
 * a file-name extension. Both hash methods stream the file through Okio and return lowercase hex
 * strings from ByteString.hex().
 */
package com.dortefen.tribe.platformvideo.wos;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dortefen.tribe.platformservice.logger.LOGGER;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;

import okio.BufferedSource;
import okio.ByteString;
import okio.Okio;

public class Utils {
	@NonNull
	public static String sha1(File file) {
		BufferedSource source = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
			byte[] buffer = new byte[16 * 1024];
			source = Okio.buffer(Okio.source(file));
			int readSize = source.read(buffer);
			while (readSize != -1) {
				digest.update(buffer, 0, readSize);
				readSize = source.read(buffer);
			}
			source.close();
			return ByteString.of(digest.digest()).hex();
		} catch (Throwable throwable) {
			LOGGER.d("Wos", "calc sha1", throwable);
		} finally {
			// Closes the source when an exception skipped the close inside the try block.
			if (source != null) {
				try {
					source.close();
				} catch (IOException ignored) {
				}
			}
		}
		return null;
	}

	/**
	 * 文件分片求SHA1值
	 */
	public static ArrayList<String> fileSlicesSha1(int chunkSize, File file) {
		ArrayList<String> sha1List = new ArrayList<>();
		long fileSize = file.length();
		BufferedSource source = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
			source = Okio.buffer(Okio.source(file));
			for (long offset = 0; offset < fileSize; offset += chunkSize) {
				digest.reset();
				int count = (int) Math.min(chunkSize, fileSize - offset);
				byte[] buffer = source.readByteArray(count);
				digest.update(buffer, 0, count);
				String sha1 = ByteString.of(digest.digest()).hex();
				sha1List.add(sha1);
			}
			source.close();
		} catch (Throwable throwable) {
			LOGGER.d("Wos", "calc sha1", throwable);
			// Clears the list on failure, so callers get an empty list rather than a partial one.
			sha1List.clear();
		} finally {
			if (source != null) {
				try {
					source.close();
				} catch (IOException ignored) {
				}
			}
		}
		return sha1List;
	}

	/**
	 * 根据文件名获取后缀
	 *
	 * @param fileName 文件名
	 */
	@NonNull
	public static String getExtension(String fileName, @NonNull String defaultExtension) {
		// For example, "clip.MP4" gives "mp4" and ".hidden" gives "hidden". "name." and "noext"
		// fall back to the default, because the dot must exist and not be the last character.
		if (TextUtils.isEmpty(fileName)) return defaultExtension;
		int index = fileName.lastIndexOf('.');
		if (index >= 0 && (index + 1) < fileName.length()) {
			String extension = fileName.substring(index + 1);
			if (!TextUtils.isEmpty(extension)) {
				return extension.toLowerCase();
			}
		}
		return defaultExtension;
	}
}
