/*
 * Keeps the on-disk layout of RN bundles under the app's files folder: a root folder, a "bundles"
 * subfolder with one folder per bundle id holding info.json and the bundle file, and config.json
 * directly in the root. Call prepare first, because every path is built from mRootDir. The bundles
 * folder is recreated whenever it is missing. BundleInfo is read and written as JSON through Gson.
 * The two Observable methods do nothing until subscribed; then one empties the root and the other
 * copies the assets/rn tree into it.
 */
package com.dortefen.rn.strategy;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dortefen.rn.common.bean.BundleInfo;
import com.dortefen.rn.common.log.WubaRNLogger;
import com.dortefen.rn.utils.WubaRNFileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import rx.Observable;
import rx.functions.Func0;

/**
 * RN bundle的本地文件：
 * files/opt_rn/config.json 内置bundle配置；files/opt_rn/bundles/&lt;bundleId&gt;/ 每个bundle一个目录，
 * 其中info.json为BundleInfo，bundle文件与之同目录。内置bundle随apk放在assets/rn下，结构相同。
 */
public class BundleFileManager {

    public static final String ASSETS_DIR = "rn";
    public static final String CONFIG_FILE = "config.json";
    public static final String INFO_FILE = "info.json";
    public static final String BUNDLE_FILE = "index.android.bundle";

    /**
     * Set only by the first prepare call; a later prepare with another context keeps this path.
     */
    private File mRootDir;

    private BundleFileManager() {
    }

    private static class Holder {
        private static final BundleFileManager INSTANCE = new BundleFileManager();
    }

    public static BundleFileManager getInstance() {
        return Holder.INSTANCE;
    }

    public BundleFileManager prepare(Context context) {
        if (mRootDir == null) {
            mRootDir = new File(context.getApplicationContext().getFilesDir(), "opt_rn");
        }
        // Makes sure the bundles folder exists straight away, before any read or copy uses it.
        getBundleBaseDir();
        return this;
    }

    public File getBundleBaseDir() {
        File dir = new File(mRootDir, "bundles");
        // Checked on every call, so callers can rely on the folder even after clearReleasedBundles
        // has emptied the root.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public File getBundleDir(String bundleID) {
        // The folder is not created here; updateInfoFile creates it when it writes.
        return new File(getBundleBaseDir(), bundleID);
    }

    /**
     * 读取内置bundle配置，不存在时返回空字符串
     */
    public String readConfigJson() {
        File config = new File(mRootDir, CONFIG_FILE);
        // A missing path and a directory both count as no config and return "".
        if (!config.isFile()) {
            return "";
        }
        try {
            return WubaRNFileUtils.readText(config);
        } catch (IOException e) {
            WubaRNLogger.e(e);
            return "";
        }
    }

    /**
     * 读取bundle目录下的info文件，没有或读取失败时返回空的BundleInfo
     */
    public BundleInfo readbuzBundleInfoByBundleID(String bundleID) {
        File info = new File(getBundleDir(bundleID), INFO_FILE);
        BundleInfo bundleInfo = null;
        if (info.isFile()) {
            try {
                // Any failure, such as malformed JSON, is logged and leaves bundleInfo null, so
                // the caller still gets an object.
                bundleInfo = new Gson().fromJson(WubaRNFileUtils.readText(info), BundleInfo.class);
            } catch (Exception e) {
                WubaRNLogger.e(e);
            }
        }
        if (bundleInfo == null) {
            bundleInfo = new BundleInfo();
        }
        // The id passed in always wins over any id stored in the file.
        bundleInfo.setBundleID(bundleID);
        // 未写明路径时，bundle文件与info文件同目录
        if (TextUtils.isEmpty(bundleInfo.getBundlePath())) {
            // Example: bundle id "12" with no path gives
            // <files>/opt_rn/bundles/12/index.android.bundle.
            bundleInfo.setBundlePath(new File(getBundleDir(bundleID), BUNDLE_FILE).getAbsolutePath());
        }
        return bundleInfo;
    }

    public void updateInfoFile(BundleInfo bundleInfo) {
        // Creates the bundle folder on first write; a write failure is only logged, and the caller
        // gets no signal.
        File dir = getBundleDir(bundleInfo.getBundleID());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            WubaRNFileUtils.writeText(new File(dir, INFO_FILE), new Gson().toJson(bundleInfo));
        } catch (IOException e) {
            WubaRNLogger.e(e);
        }
    }

    /**
     * 删除已释放的bundle和配置
     */
    public Observable<Boolean> clearReleasedBundles() {
        return Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                // Removes config.json, the bundles folder and anything else under the root; the
                // next line recreates an empty bundles folder. Always emits true.
                WubaRNFileUtils.deleteChildren(mRootDir);
                getBundleBaseDir();
                return Observable.just(true);
            }
        });
    }

    /**
     * 把assets/rn下的内置bundle复制到本地；apk未内置bundle时没有可释放的内容，也算成功
     */
    public Observable<Boolean> releaseBundleFromAssets(final Context context) {
        return Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                try {
                    // Copies assets/rn into the root. An IOException emits false; an apk without
                    // rn assets copies nothing and emits true.
                    copyAssets(context.getAssets(), ASSETS_DIR, mRootDir);
                    return Observable.just(true);
                } catch (IOException e) {
                    WubaRNLogger.e(e);
                    return Observable.just(false);
                }
            }
        });
    }

    private void copyAssets(AssetManager assets, String path, File target) throws IOException {
        // An empty or missing list means this path is not an asset folder, so nothing is copied
        // and no target folder is made.
        String[] children = assets.list(path);
        if (children == null || children.length == 0) {
            return;
        }
        if (!target.exists()) {
            target.mkdirs();
        }
        for (String child : children) {
            String childPath = path + "/" + child;
            String[] grandChildren = assets.list(childPath);
            // Only at the top level (path "rn"), every entry except config.json is redirected into
            // the bundles folder. Example: assets/rn/12/info.json goes to
            // opt_rn/bundles/12/info.json, while assets/rn/config.json goes to opt_rn/config.json.
            File childTarget = ASSETS_DIR.equals(path) && !CONFIG_FILE.equals(child)
                    ? new File(getBundleBaseDir(), child) : new File(target, child);
            // An entry with children is copied as a folder by recursion; any other entry is opened
            // as a file.
            if (grandChildren != null && grandChildren.length > 0) {
                copyAssets(assets, childPath, childTarget);
            } else {
                // The stream is closed in finally even if the copy fails; copy creates the missing
                // parent folders.
                InputStream in = assets.open(childPath);
                try {
                    WubaRNFileUtils.copy(in, childTarget);
                } finally {
                    in.close();
                }
            }
        }
    }
}
