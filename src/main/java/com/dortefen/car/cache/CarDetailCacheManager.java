/*
 * Stores car detail pages as files named by info id in one directory and reads them back through
 * JSON or XML detail parsers. The directory is fixed when the singleton is built: the external
 * cache dir if external storage is mounted, otherwise the app files dir, each with a
 * wuba/detailCache subfolder. Entries expire two whole hours after they were last modified.
 * hasCacheByInfoId deletes an expired file when it finds one, and clearCacheByTimeout sweeps all
 * of them. The path from getCachePathByInfoId is the one saveJsonData writes and the two readers
 * open.
 */
package com.dortefen.car.cache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.dortefen.car.detailjsonparser.CarDetailJsonParser;
import com.dortefen.car.model.CarDetailJsonBean;
import com.dortefen.commoncode.network.rx.utils.RxIoUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.parser.AbstractXmlParser;
import com.dortefen.commons.sysextention.WubaHandler;
import com.dortefen.commons.sysextention.exception.CommParseException;
import com.dortefen.commons.sysextention.exception.MsgException;
import com.dortefen.tradeline.detail.activity.DetailBaseActivity;
import com.dortefen.tradeline.detail.xmlparser.TradleDetailParser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class CarDetailCacheManager {

    private final static String TAG = "house_" + CarDetailCacheManager.class.getSimpleName();

    private final File mStorageDirectory;

    private static CarDetailCacheManager mDetailCacheManager;

    /**
     * Built once from the application context, so the Context passed on later calls is ignored.
     */
    public static CarDetailCacheManager getInstance(Context context) {
        if (null == mDetailCacheManager) {
            mDetailCacheManager = new CarDetailCacheManager(context.getApplicationContext());
        }
        return mDetailCacheManager;
    }

    private CarDetailCacheManager(Context context) {
        String storageState = Environment.MEDIA_REMOVED;
        try {
            storageState = Environment.getExternalStorageState();
        } catch (Exception e) {
        }

        File rootPath = null;
        if (Environment.MEDIA_MOUNTED.equals(storageState)) {
            rootPath = context.getExternalCacheDir();
        } else {
            rootPath = context.getFilesDir();
        }
        // If this directory cannot be created, later writes throw IOException and listFiles in
        // clearCacheByTimeout returns null.
        File file = new File(rootPath, "wuba/detailCache");
        if (!file.exists()) {
            file.mkdirs();
        }
        mStorageDirectory = file;
    }

    /**
     * The id is used directly as the file name, so each info id maps to one file. Only a null id
     * gives null.
     */
    public String getCachePathByInfoId(String infoId) {
        if (null == infoId) {
            return null;
        }
        return new File(mStorageDirectory, infoId).getAbsolutePath();
    }

    /**
     * Unlike hasCacheByInfoId, this ignores age, so an expired file still counts as cached.
     */
    public boolean hasCached(String infoId) {
        String cachePath = getCachePathByInfoId(infoId);
        // 1. is null
        if (TextUtils.isEmpty(cachePath)) {
            return false;
        }

        // 2.is exist
        if (new File(cachePath).exists()) {
            return true;
        }
        return false;
    }

    public boolean hasCacheByInfoId(String infoId) {
        String cachePath = getCachePathByInfoId(infoId);

        // 1. is null
        if (TextUtils.isEmpty(cachePath)) {
            return false;
        }

        // 2.is exist
        File file = new File(cachePath);
        // An expired file is deleted here as a side effect, so a later hasCached call for the same
        // id returns false.
        if (file.exists()) {
            // 3.is timeout
            if (!isTimeout(file)) {
                return true;
            } else {
                file.delete();
                return false;
            }
        }

        return false;
    }

    /**
     * Counts whole hours since last modification, rounded down. 7,199,999 ms gives 1 (fresh) and
     * 7,200,000 ms gives 2 (expired), so the limit is two hours.
     */
    private boolean isTimeout(File file) {
        long lastModified = file.lastModified();
        final int DELTA = 3600 * 1000;
        int delta = (int) ((System.currentTimeMillis() - lastModified) / DELTA);
        LOGGER.d(TAG, "*****Time out detla=" + delta);
        return delta >= 2;
    }

    /**
     * 讲json字符串写入到文件中
     *
     * @param jsonStr json字符串
     * @param path    写入文件的路径
     *
     * @return
     */
    public boolean saveJsonData(String jsonStr, String path) {
        // A path ending in a separator names a directory, not a file, so it is refused before
        // anything is written.
        if (TextUtils.isEmpty(path) || path.endsWith(File.separator)) {
            return false;
        }

        BufferedReader reader = null;
        BufferedWriter writer = null;
        // Parsing with JSONObject first rejects anything that is not a JSON object, a top-level
        // array included, with JSONException. No file is then created or truncated for that input.
        try {
            // 1.make sure jsonStr is legal json
            new JSONObject(jsonStr);

            // 2.make sure file is exist
            File file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            }

            reader = new BufferedReader(new StringReader(jsonStr));
            // FileWriter replaces any earlier content for this id. The text is written out when
            // the writer is closed in the finally block.
            writer = new BufferedWriter(new FileWriter(path));
            char[] buf = new char[1024];
            int cnt;
            while ((cnt = reader.read(buf)) != -1) {
                writer.write(buf, 0, cnt);
            }

            return true;
        } catch (IOException e) {
            LOGGER.e(TAG, "IOException", e);
        } catch (JSONException e) {
            LOGGER.e(TAG, "JSONException", e);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (writer != null) {
                    writer.close();
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Returns null when the file is absent or when reading or parsing fails. readLine drops line
     * breaks, so the parser gets all lines joined without newlines.
     */
    public CarDetailJsonBean getCacheDetailJson(WubaHandler handler, DetailBaseActivity context, String infoId) {
        String cachePath = getCachePathByInfoId(infoId);
        File file = new File(cachePath);
        if (file.exists()) {
            BufferedReader readBuffer = null;
            try {
                readBuffer = new BufferedReader(new FileReader(file));
                StringBuffer cache = new StringBuffer();
                String line = null;
                while ((line = readBuffer.readLine()) != null) {
                    cache.append(line);
                }
                CarDetailJsonParser dp = new CarDetailJsonParser(context, handler, infoId, this);
                return dp.parse(cache.toString());
            } catch (FileNotFoundException e) {
                LOGGER.e(TAG, "file is not found" + file, e);
            } catch (IOException e) {
                LOGGER.e(TAG, "IOException", e);
            } catch (JSONException e) {
                LOGGER.e(TAG, "JSON Cache Exception", e);
            } finally {
                if (readBuffer != null) {
                    try {
                        readBuffer.close();
                    } catch (Exception e) {
                        LOGGER.e(TAG, "getCacheJsonData_release_exception:", e);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns nothing, so any result leaves only through what TradleDetailParser does with the
     * handler and activity. A null id or a missing file just returns, while read and parse errors
     * reach the caller.
     */
    public void getCacheDetailXml(WubaHandler handler, DetailBaseActivity context, String infoId) throws IOException, CommParseException, MsgException {
        String cachePath = getCachePathByInfoId(infoId);
        if (TextUtils.isEmpty(cachePath)) {
            return;
        }
        File file = new File(cachePath);
        if (file.exists()) {
            InputStream in = new FileInputStream(file);
            try {
                // The file is checked for gzip and unwrapped if needed, so both compressed and
                // plain XML caches can be read.
                if (RxIoUtils.isGZipped(file)) {
                    in = new GZIPInputStream(in);
                }
                XmlPullParser parser = AbstractXmlParser.createXmlPullParser(in);
                TradleDetailParser parserDetail = new TradleDetailParser(context, handler);
                parserDetail.parse(parser);
            } finally {
                // Closing in finally closes the gzip wrapper, which also closes the file stream,
                // even when parsing throws.
                in.close();
            }
        }
    }

    /**
     * 根据时间清理过期缓存
     */
    public void clearCacheByTimeout() {
        // Directories are skipped and only expired files are collected, using the same two-hour
        // rule as hasCacheByInfoId.
        File[] caches = mStorageDirectory.listFiles(new FileFilter() {

            @Override
            public boolean accept(File pathname) {
                // skip directories
                if (pathname.isDirectory()) {
                    return false;
                }
                return isTimeout(pathname);
            }
        });
        // listFiles returns null when the directory is missing or cannot be read, and then nothing
        // is deleted.
        if (null != caches) {// resolve NullPointerException
            for (File file : caches) {
                file.delete();
            }
        }
    }

    /**
     * 清除指定的缓存文件
     *
     * @param infoId
     */
    public void clearCacheFileByInfoId(String infoId) {
        String cachePath = getCachePathByInfoId(infoId);
        if (TextUtils.isEmpty(cachePath)) {
            return;
        }
        // The result of delete is not checked. A file that could not be removed stays, and
        // hasCached still sees it.
        File file = new File(getCachePathByInfoId(infoId));
        if (file.exists()) {
            file.delete();
        }
    }

}
