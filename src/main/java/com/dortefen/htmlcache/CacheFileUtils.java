package com.dortefen.htmlcache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.dortefen.commons.AppEnv;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.database.client.DatabaseConstant;
import com.dortefen.database.client.model.CacheInfoBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * Files of the html cache and of the home icons. Cached pages lie under the app cache directory
 * ("htmlcache/list", "detail", "hot", "phonebook", "temp"), named by the md5 of their url key;
 * each kept page has a row in the html_cache table of the UserActionDB provider (url_key, type,
 * url, utps, visit_time, cache_time).
 */
public final class CacheFileUtils {

    private static final String TAG = "CacheFileUtils";

    static final String ROOT = "htmlcache";
    static final String DIR_TEMP = "temp";
    static final String DIR_LIST = "list";
    static final String DIR_DETAIL = "detail";
    static final String DIR_HOT = "hot";
    static final String DIR_PHONEBOOK = "phonebook";

    static final String TYPE_LIST = "list";
    static final String TYPE_DETAIL = "detail";
    static final String TYPE_DETAIL_PB = "detail_pb";
    static final String TYPE_HOT = "hot";

    /** Query parameter that marks a top (pinned) post's detail url. */
    static final String PARAM_TOP = "istop";

    private CacheFileUtils() {
    }

    private static Context context() {
        if (AppEnv.mAppContext == null) {
            throw new IllegalStateException("AppEnv.mAppContext is not set");
        }
        return AppEnv.mAppContext;
    }

    static Uri tableUri() {
        return Uri.withAppendedPath(DatabaseConstant.UserActionDB.BASE_URI, "htmlcache");
    }

    private static File dir(String name) {
        File dir = new File(new File(context().getCacheDir(), ROOT), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static File filesDir(String name) {
        File dir = new File(new File(context().getFilesDir(), "home"), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File homeCategoryIconRoot() {
        return filesDir("category");
    }

    public static File homePlatIconRoot() {
        return filesDir("plat");
    }

    public static File homeSelfPlatIconRoot() {
        return filesDir("selfplat");
    }

    public static File homeTopAdRoot() {
        return filesDir("topad");
    }

    /**
     * A new, empty file in the temp directory.
     */
    public static File newTempFile() {
        File file = new File(dir(DIR_TEMP), UUID.randomUUID().toString() + ".html");
        try {
            return file.createNewFile() || file.exists() ? file : null;
        } catch (IOException e) {
            LOGGER.d(TAG, "newTempFile failed", e);
            return null;
        }
    }

    /**
     * The temp file of a list page, the same one for the same url key.
     */
    public static File newFileInTempForList(String urlKey) {
        if (TextUtils.isEmpty(urlKey)) {
            return null;
        }
        File file = new File(dir(DIR_TEMP), md5(urlKey) + ".html");
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            return file;
        } catch (IOException e) {
            LOGGER.d(TAG, "newFileInTempForList failed", e);
            return null;
        }
    }

    /**
     * Removes a file, or a directory with everything in it.
     */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete();
    }

    public static void clearTempCache() {
        File temp = new File(new File(context().getCacheDir(), ROOT), DIR_TEMP);
        delete(temp);
    }

    /**
     * Drops every cached page and its row; with {@code clearIcons} the home icons too.
     */
    public static void clearAllCacheInfo(ContentResolver resolver, boolean clearIcons) {
        resolver.delete(tableUri(), null, null);
        delete(new File(context().getCacheDir(), ROOT));
        if (clearIcons) {
            delete(new File(context().getFilesDir(), "home"));
        }
    }

    /**
     * Splits a detail url into its cache key (the url without query and fragment) and its utps
     * (the query string). ("", "") for an empty url.
     */
    public static Pair<String, String> getDetailUrlKeyAndUtps(String url) {
        if (TextUtils.isEmpty(url)) {
            return new Pair<String, String>("", "");
        }
        String rest = url;
        int hash = rest.indexOf('#');
        if (hash >= 0) {
            rest = rest.substring(0, hash);
        }
        int query = rest.indexOf('?');
        if (query < 0) {
            return new Pair<String, String>(rest, "");
        }
        return new Pair<String, String>(rest.substring(0, query), rest.substring(query + 1));
    }

    /**
     * True when the detail url is that of a top (pinned) post ({@value #PARAM_TOP}=1 or true);
     * such pages change and are not cached.
     */
    public static boolean isTopPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String utps = getDetailUrlKeyAndUtps(url).second;
        for (String pair : utps.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (PARAM_TOP.equals(name) && ("1".equals(value) || "true".equalsIgnoreCase(value))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Moves a downloaded list page into the list cache and records it (with its url and now as
     * visit time). Returns the cached file, or null when it could not be stored.
     */
    public static File saveListCacheFile(ContentResolver resolver, String urlKey, String url, File tempFile) {
        File file = moveInto(tempFile, DIR_LIST, urlKey);
        if (file == null) {
            return null;
        }
        record(resolver, urlKey, TYPE_LIST, url, null);
        return file;
    }

    public static File saveListHotCacheFile(ContentResolver resolver, String localName, File tempFile) {
        File file = moveInto(tempFile, DIR_HOT, localName);
        if (file == null) {
            return null;
        }
        record(resolver, localName, TYPE_HOT, null, null);
        return file;
    }

    /**
     * Moves a downloaded detail page into the detail cache under the key of its url.
     */
    public static File saveDetailCacheFile(ContentResolver resolver, File tempFile, String url) {
        Pair<String, String> keyUtps = getDetailUrlKeyAndUtps(url);
        File file = moveInto(tempFile, DIR_DETAIL, keyUtps.first);
        if (file == null) {
            return null;
        }
        record(resolver, keyUtps.first, TYPE_DETAIL, url, keyUtps.second);
        return file;
    }

    /**
     * What the cache knows of a list page: its file, url and last visit; null when not cached.
     */
    public static CacheInfoBean getListCacheInfo(ContentResolver resolver, String urlKey) {
        if (TextUtils.isEmpty(urlKey)) {
            return null;
        }
        Cursor c = resolver.query(tableUri(), null, "url_key = ? AND type = ?", new String[]{urlKey, TYPE_LIST}, null);
        try {
            if (c == null || !c.moveToFirst()) {
                return null;
            }
            File file = new File(dir(DIR_LIST), md5(urlKey) + ".html");
            if (!file.exists()) {
                return null;
            }
            CacheInfoBean bean = new CacheInfoBean();
            bean.setCachePath(file.getPath());
            bean.setListUrl(c.getString(c.getColumnIndexOrThrow("url")));
            String visit = c.getString(c.getColumnIndexOrThrow("visit_time"));
            bean.setListVisitTime(TextUtils.isEmpty(visit) ? 0 : Long.parseLong(visit));
            return bean;
        } catch (NumberFormatException e) {
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public static File getListHotCacheFile(ContentResolver resolver, String localName) {
        if (TextUtils.isEmpty(localName)) {
            return null;
        }
        File file = new File(dir(DIR_HOT), md5(localName) + ".html");
        return file.exists() ? file : null;
    }

    /**
     * The cached page of a detail url, or null. isPB asks for a page kept by the preload queue.
     */
    public static File getDetailCache(ContentResolver resolver, String url, boolean isPB) {
        String key = getDetailUrlKeyAndUtps(url).first;
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        File file = new File(dir(DIR_DETAIL), md5(key) + ".html");
        return file.exists() ? file : null;
    }

    public static File getPhoneBookCacheFile(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        File file = new File(dir(DIR_PHONEBOOK), md5(key) + ".html");
        return file.exists() ? file : null;
    }

    /**
     * Moves a downloaded phone book page into its cache; returns the cached file or null.
     */
    public static File savePhoneBookCacheFile(String key, File tempFile) {
        return moveInto(tempFile, DIR_PHONEBOOK, key);
    }

    private static File moveInto(File tempFile, String dirName, String key) {
        if (tempFile == null || !tempFile.exists() || TextUtils.isEmpty(key)) {
            return null;
        }
        File target = new File(dir(dirName), md5(key) + ".html");
        if (target.exists()) {
            target.delete();
        }
        if (tempFile.renameTo(target)) {
            return target;
        }
        try {
            copy(tempFile, target);
            tempFile.delete();
            return target;
        } catch (IOException e) {
            LOGGER.d(TAG, "move cache file failed", e);
            target.delete();
            return null;
        }
    }

    private static void copy(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    private static void record(ContentResolver resolver, String urlKey, String type, String url, String utps) {
        String now = String.valueOf(System.currentTimeMillis());
        ContentValues values = new ContentValues();
        values.put("url_key", urlKey);
        values.put("type", type);
        if (url != null) {
            values.put("url", url);
        }
        if (utps != null) {
            values.put("utps", utps);
        }
        values.put("visit_time", now);
        values.put("cache_time", now);
        int updated = resolver.update(tableUri(), values, "url_key = ? AND type = ?", new String[]{urlKey, type});
        if (updated <= 0) {
            resolver.insert(tableUri(), values);
        }
    }

    static String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
