/*
 * Writes a JSON string to a cache file under AppCommonInfo.sDatadir, in a folder and with a name
 * prefix chosen by the CacheType. Each writeData call works out the path, counts the entries
 * already in the folder, deletes one file when there are more than five, and creates the folder if
 * it is missing. It then copies the string into the file in 1024-char chunks, replacing any
 * earlier content. getCacheFile rebuilds the path for CACHE_JOB_CATE only and returns null for
 * every other type.
 */
package com.dortefen.tradeline.searcher.utils;

import com.dortefen.commons.AppCommonInfo;
import com.dortefen.commons.log.LOGGER;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;

public class CommonJsonWriter {

    public enum CacheType {
        CACHE_HOME, // 首页列表
        CACHE_NEWS, // 头条
        CACHE_PUBLISH, // 发布
        CACHE_JOB_CATE, // 职位分类
        CACHE_FINANCE, // 理财
        CACHE_WEATHER, // 天气
        CACHE_CENTER, // 个人中心
        CACHE_TAB_ICON, // 标签
        CACHE_SIGN
        // 签到
    }

    /**
     * Null until setFilePath runs; writeData calls setFilePath first, so it is always set before
     * writing.
     */
    private File mSaveFile;
    private CacheType mCacheType;
    private String mFileName;

    private final String CACHE_HOME_PATH = "newhome"; // 缓存首页数据路径
    private final String CACHE_NEWS_PATH = "homenews"; // 缓存头条数据路径
    private final String CACHE_FINANCIAL_PATH = "homeFinancial"; // 缓存理财数据路径
    private final String CACHE_PUBLISH_PATH = "newPublish"; // 缓存发布数据路径
    private final String CACHE_JOBCATE_PATH = "jobcate"; // 缓存职位分类数据路径
    private final String CACHE_WEATHER_PATH = "weather"; // 缓存天气数据路径
    private final String CACHE_CENTER_PATH = "center"; // 缓存个人中心数据路径
    private final String CACHE_TAB_ICON_PATH = "tabicon"; // 缓存标签图标数据路径
    private final String CACHE_SIGN_PATH = "sign"; // 缓存签到数据路径

    /**
     * Count of entries in the type's folder, taken in setFilePath. It keeps its earlier value,
     * which is 0 on a new instance, when the folder is not a directory.
     */
    private int mSize;
    private File fileDir;
    private final int CACHE_MAX_SIZE = 5;

    /**
     * 实例化Json写入数据的类
     *
     * @param type     写入数据的类型
     * @param fileName 写入数据的文件名
     */
    public CommonJsonWriter(CacheType type, String fileName) {
        this.mCacheType = type;
        this.mFileName = fileName;
    }

    /**
     * Example: CACHE_HOME with file name "bj" gives sDatadir/newhome/home_bj.json. Weather,
     * center, tab icon and sign files have no prefix, so the same name gives
     * sDatadir/weather/bj.json.
     */
    private void setFilePath() {
        if (mCacheType == CacheType.CACHE_HOME) {
            mSaveFile = new File(AppCommonInfo.sDatadir + File.separator + CACHE_HOME_PATH + File.separator + "home_" + mFileName + ".json");
            fileDir = new File(AppCommonInfo.sDatadir + File.separator + CACHE_HOME_PATH);
            if (fileDir.isDirectory()) {
                mSize = fileDir.list().length;
            }
        } else if (mCacheType == CacheType.CACHE_NEWS) {
            mSaveFile = new File(AppCommonInfo.sDatadir + File.separator + CACHE_NEWS_PATH + File.separator + "news_" + mFileName + ".json");
            fileDir = new File(AppCommonInfo.sDatadir + File.separator + CACHE_NEWS_PATH);
            if (fileDir.isDirectory()) {
                mSize = fileDir.list().length;
            }
        } else if (mCacheType == CacheType.CACHE_PUBLISH) {
            mSaveFile = new File(AppCommonInfo.sDatadir + File.separator + CACHE_PUBLISH_PATH + File.separator + "publish_" + mFileName + ".json");
            fileDir = new File(AppCommonInfo.sDatadir + File.separator + CACHE_PUBLISH_PATH);
            if (fileDir.isDirectory()) {
                mSize = fileDir.list().length;
            }
        } else if (mCacheType == CacheType.CACHE_JOB_CATE) {
            mSaveFile = new File(AppCommonInfo.sDatadir + File.separator + CACHE_JOBCATE_PATH + File.separator + "job_" + mFileName + ".json");
            fileDir = new File(AppCommonInfo.sDatadir + File.separator + CACHE_JOBCATE_PATH);
            if (fileDir.isDirectory()) {
                mSize = fileDir.list().length;
            }
        } else if (mCacheType == CacheType.CACHE_FINANCE) {
            mSaveFile = new File(AppCommonInfo.sDatadir + File.separator + CACHE_FINANCIAL_PATH + File.separator + "financial_" + mFileName + ".json");
            fileDir = new File(AppCommonInfo.sDatadir + File.separator + CACHE_FINANCIAL_PATH);
            if (fileDir.isDirectory()) {
                mSize = fileDir.list().length;
            }
        } else if (mCacheType == CacheType.CACHE_WEATHER) {
            mSaveFile = new File(AppCommonInfo.sDatadir + File.separator + CACHE_WEATHER_PATH + File.separator + mFileName + ".json");
            fileDir = new File(AppCommonInfo.sDatadir + File.separator + CACHE_WEATHER_PATH);
            if (fileDir.isDirectory()) {
                mSize = fileDir.list().length;
            }
        } else if (mCacheType == CacheType.CACHE_CENTER) {
            mSaveFile = new File(AppCommonInfo.sDatadir + File.separator + CACHE_CENTER_PATH + File.separator + mFileName + ".json");
            fileDir = new File(AppCommonInfo.sDatadir + File.separator + CACHE_CENTER_PATH);
            if (fileDir.isDirectory()) {
                mSize = fileDir.list().length;
            }
        } else if (mCacheType == CacheType.CACHE_TAB_ICON) {
            mSaveFile = new File(AppCommonInfo.sDatadir + File.separator + CACHE_TAB_ICON_PATH + File.separator + mFileName + ".json");
            fileDir = new File(AppCommonInfo.sDatadir + File.separator + CACHE_TAB_ICON_PATH);
            if (fileDir.isDirectory()) {
                mSize = fileDir.list().length;
            }
        } else if (mCacheType == CacheType.CACHE_SIGN) {
            mSaveFile = new File(AppCommonInfo.sDatadir + File.separator + CACHE_SIGN_PATH + File.separator + mFileName + ".json");
            fileDir = new File(AppCommonInfo.sDatadir + File.separator + CACHE_SIGN_PATH);
            if (fileDir.isDirectory()) {
                mSize = fileDir.list().length;
            }
        }

        // The count is taken before the new file is written, so the cleanup runs only at six or
        // more entries and removes one file per call. With six files, one is deleted and a new
        // name brings the folder back to six. The file removed is whichever listFiles returns
        // first, and File.listFiles gives no order guarantee.
        if (mSize > CACHE_MAX_SIZE) {
            fileDir.listFiles()[0].delete();
        }

        try {
            // Parent folders are created only when the target file is missing. Any failure is only
            // logged, so writeData goes on and gets an IOException when it opens the file, and
            // then returns false.
            if (!mSaveFile.exists()) {
                mSaveFile.getParentFile().mkdirs();
            }
        } catch (Exception e) {
            LOGGER.e("CommonJsonWriter", e.toString());
        }
    }

    /**
     * 写入文件
     *
     * @param jsonData 写入的数据
     * @return 是否写入成功
     */
    public boolean writeData(String jsonData) {

        // The path is resolved and old files are pruned on every write, not once in the
        // constructor.
        setFilePath();

        BufferedWriter bufWriter = null;
        try {
            //将json字符转换为字符流
            BufferedReader bufReader = new BufferedReader(new StringReader(jsonData));
            //将字符流写入文件
            bufWriter = new BufferedWriter(new FileWriter(mSaveFile));

            // Holds the number of chars read in each pass; read returns -1 at the end of the
            // string.
            int cun = 0;
            char[] buf = new char[1024];
            //写入文件中
            while ((cun = bufReader.read(buf)) != -1) {
                bufWriter.write(buf, 0, cun);
            }

            // The explicit close covers the normal path. The finally block closes again for the
            // case where an exception skipped these lines, and closing an already closed
            // BufferedWriter has no effect.
            bufWriter.flush();
            bufWriter.close();
            bufReader.close();

            // True only after the whole string has been copied and flushed; any IOException gives
            // false.
            return true;
        } catch (IOException e) {
            LOGGER.e("CommonJsonWriter", e.toString());
            return false;
        } finally {
            if (bufWriter != null) {
                try {
                    bufWriter.close();
                } catch (IOException e) {
                    LOGGER.e("CommonJsonWriter", e.toString());
                }
            }
        }
    }

    /**
     * Neither calls setFilePath nor checks that the file exists; it rebuilds the same job-category
     * path that setFilePath uses.
     */
    public File getCacheFile() {
        if (mCacheType == CacheType.CACHE_JOB_CATE) {
            return new File(AppCommonInfo.sDatadir + File.separator + CACHE_JOBCATE_PATH + File.separator + "job_" + mFileName + ".json");
        }
        return null;
    }

}
