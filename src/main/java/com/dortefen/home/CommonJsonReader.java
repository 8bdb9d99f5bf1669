/*
 * Loads cached JSON text for one cache type and file name. readTextFile maps the type to a file
 * under AppCommonInfo.sDatadir and reads it as UTF-8 if it exists. Otherwise it falls back to a
 * bundled asset, and it returns null on any exception. isExitsCache checks the same location for
 * the home and publish types. Both instance methods overwrite the shared mReadFile field. The
 * static helpers decode any stream or asset into a String.
 */
package com.dortefen.home;

import android.content.Context;
import android.content.res.AssetManager;

import com.dortefen.commons.AppCommonInfo;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.tradeline.searcher.utils.CommonJsonWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.apache.http.util.CharArrayBuffer;

public class CommonJsonReader {
    private final String CACHE_PUBLISH_PATH = "newPublish";
    private final String CACHE_NEWS_PATH = "homenews";
    private final String CACHE_FINANCIAL_PATH="homeFinancial";
    private final String CACHE_WEATHER_PATH="weather";
    private final String CACHE_CENTER_PATH="center";
    private final String CACHE_TAB_ICON_PATH="tabicon";
    private Context mContext;
    public static final String CACHE_HOME_PATH = "newhome";

    private CommonJsonWriter.CacheType mCacheType;

    private String mFileName;

    private File mReadFile;

    public CommonJsonReader(Context context, CommonJsonWriter.CacheType type,
                            String fileName) {
        mCacheType = type;
        mFileName = fileName;
        mContext = context;
    }

    /**
     * For CACHE_HOME with file name "abc", the path is sDatadir/newhome/home_abc.json. The
     * publish, news, weather, center and tab-icon types follow the same pattern with their own
     * folder and prefix.
     */
    public String readTextFile() {
        if (mCacheType == CommonJsonWriter.CacheType.CACHE_HOME) {
            mReadFile = new File(AppCommonInfo.sDatadir + File.separator
                    + CACHE_HOME_PATH + File.separator + "home_" + mFileName + ".json");
        } else if (mCacheType == CommonJsonWriter.CacheType.CACHE_PUBLISH) {
            mReadFile = new File(AppCommonInfo.sDatadir + File.separator
                    + CACHE_PUBLISH_PATH + File.separator + "publish_" + mFileName + ".json");
        }else if(mCacheType==CommonJsonWriter.CacheType.CACHE_NEWS){
            mReadFile = new File(AppCommonInfo.sDatadir+File.separator
                    + CACHE_NEWS_PATH + File.separator + "news_" + mFileName+".json");
        }else if(mCacheType== CommonJsonWriter.CacheType.CACHE_FINANCE){
            // Finance files sit in homeFinancial but use the same "news_" prefix as news files.
            mReadFile=new File(AppCommonInfo.sDatadir+File.separator
                    +CACHE_FINANCIAL_PATH+File.separator+"news_"+mFileName+".json");
        }else if(mCacheType== CommonJsonWriter.CacheType.CACHE_WEATHER){
            mReadFile=new File(AppCommonInfo.sDatadir+File.separator
                    +CACHE_WEATHER_PATH+File.separator+mFileName+".json");
        }else if(mCacheType== CommonJsonWriter.CacheType.CACHE_CENTER){
            mReadFile=new File(AppCommonInfo.sDatadir+File.separator
                    +CACHE_CENTER_PATH+File.separator+mFileName+".json");
        }else if(mCacheType== CommonJsonWriter.CacheType.CACHE_TAB_ICON){
            mReadFile = new File(AppCommonInfo.sDatadir + File.separator + CACHE_TAB_ICON_PATH + File.separator
                    + mFileName + ".json");
        }

        // Every exception is logged and turned into a null return. The asset fallback also yields
        // null when the stream cannot be opened.
        try {
            if (mReadFile.exists()) {
                FileInputStream in = new FileInputStream(mReadFile);
                return readFileToString(in);
            } else {
                return readFileToString(getAssetsStream());
            }
        } catch (Exception e) {
            LOGGER.e("dev_log", e.toString());
        }

        return null;
    }

    /**
     * Resolves the same paths as readTextFile, but only for the home and publish types.
     */
    public boolean isExitsCache() {
        if (mCacheType == CommonJsonWriter.CacheType.CACHE_HOME) {
            mReadFile = new File(AppCommonInfo.sDatadir + File.separator
                    + CACHE_HOME_PATH + File.separator + "home_" + mFileName + ".json");
        } else if (mCacheType == CommonJsonWriter.CacheType.CACHE_PUBLISH) {
            mReadFile = new File(AppCommonInfo.sDatadir + File.separator
                    + CACHE_PUBLISH_PATH + File.separator + "publish_" + mFileName + ".json");
        }

        return mReadFile.exists();
    }

    private InputStream getAssetsStream() {
        String assetPath = "";
        // Only the home and publish types have bundled assets, under unfoldcategory/homenew and
        // publish_data/publishnew; for every other type the path stays empty.
        if (mCacheType == CommonJsonWriter.CacheType.CACHE_HOME) {
            assetPath = "unfoldcategory" + File.separator + "homenew"
                    + File.separator + "home_" + mFileName + ".json";
        } else if (mCacheType == CommonJsonWriter.CacheType.CACHE_PUBLISH) {
            assetPath = "publish_data" + File.separator + "publishnew"
                    + File.separator + "publish_" + mFileName + ".json";
        }

        try {
            // ACCESS_STREAMING suits this single sequential read. On IOException it returns null,
            // which readFileToString passes through as null.
            return mContext.getAssets().open(assetPath,
                    AssetManager.ACCESS_STREAMING);
        } catch (IOException e) {
            LOGGER.e("dev_log", e.toString());
        }

        return null;
    }

    public static String readAssetsToString(Context context, String path)
            throws IOException {
        return readFileToString(context.getAssets().open(path));
    }

    /**
     * A null stream returns null. Otherwise the text is read in 1024-char chunks into a buffer
     * that starts at 4096 chars and grows as needed. The reader, and with it the stream, is closed
     * in finally even when a read throws, and the exception still reaches the caller.
     */
    public static String readFileToString(InputStream is) throws IOException {
        if (is == null) {
            return null;
        }
        Reader reader = new InputStreamReader(is, "UTF-8");
        CharArrayBuffer buffer = new CharArrayBuffer(1024 * 4);
        try {
            char[] tmp = new char[1024];
            int l;
            while ((l = reader.read(tmp)) != -1) {
                buffer.append(tmp, 0, l);
            }
        } finally {
            reader.close();
        }
        return buffer.toString();
    }
}
