// Stand-in for Qigsaw's com.iqiyi.android.qigsaw.core.Qigsaw, the dynamic-feature host: keeps the host's downloader
// and configuration, takes new split-info files (updateSplits), registers split-activity callbacks and adds the
// resources of installed splits to a Resources. No split ships installed, so until one is downloaded and installed
// through SplitInstallManager there are no split resources to add.
package com.iqiyi.android.qigsaw.core;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.iqiyi.android.qigsaw.core.common.SplitLog;
import com.iqiyi.android.qigsaw.core.splitdownload.Downloader;
import com.iqiyi.android.qigsaw.core.splitreport.SplitBriefInfo;
import com.iqiyi.android.qigsaw.core.splitreport.SplitLoadError;
import com.iqiyi.android.qigsaw.core.splitrequest.splitinfo.SplitInfoManager;
import com.iqiyi.android.qigsaw.core.splitrequest.splitinfo.SplitInfoManagerService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class Qigsaw {

    private static final String TAG = "Qigsaw";

    /** Error code reported to the update reporter when a split-info file cannot be read. */
    public static final int ERROR_SPLIT_INFO_INVALID = -1;

    private static Application application;
    private static Downloader downloader;
    private static SplitConfiguration configuration;
    private static final WeakHashMap<AssetManager, Set<String>> LOADED = new WeakHashMap<>();

    private Qigsaw() {
    }

    public static void install(Application app, Downloader splitDownloader, SplitConfiguration splitConfiguration) {
        application = app;
        downloader = splitDownloader;
        configuration = splitConfiguration;
        SplitLog.setSplitLogImp(splitConfiguration.logger);
        SplitInfoManagerService.install(app);
    }

    /**
     * This only logs the installed split names, unlike Qigsaw, which loads the installed splits
     * into the process at this point.
     */
    public static void onApplicationCreated() {
        SplitLog.i(TAG, "onApplicationCreated, installed splits: "
                + (SplitInfoManagerService.getInstance() == null ? "[]"
                : SplitInfoManagerService.getInstance().getInstalledSplits().keySet()));
    }

    public static void onApplicationGetResources(Resources resources) {
        loadInstalledSplitResources(resources);
    }

    public static void registerSplitActivityLifecycleCallbacks(SplitActivityLifecycleCallbacks callbacks) {
        if (application == null) {
            throw new IllegalStateException("Qigsaw is not installed");
        }
        application.registerActivityLifecycleCallbacks(callbacks);
    }

    /**
     * Takes the split-info file at filePath as version newSplitInfoVersion. Returns false (and tells the update
     * reporter) when Qigsaw is not installed or the file cannot be read.
     */
    public static boolean updateSplits(Context context, String newSplitInfoVersion, String filePath) {
        SplitInfoManager manager = SplitInfoManagerService.getInstance();
        if (manager == null) {
            manager = SplitInfoManagerService.install(context);
        }
        String oldVersion = manager.getCurrentSplitInfoVersion();
        List<String> splits = manager.updateSplitInfo(newSplitInfoVersion, filePath);
        if (configuration != null && configuration.updateReporter != null) {
            if (splits != null) {
                configuration.updateReporter.onUpdateOK(oldVersion, newSplitInfoVersion, splits);
            } else {
                configuration.updateReporter.onUpdateFailed(oldVersion, newSplitInfoVersion, ERROR_SPLIT_INFO_INVALID);
            }
        }
        SplitLog.i(TAG, "updateSplits " + oldVersion + " -> " + newSplitInfoVersion + ": " + splits);
        return splits != null;
    }

    public static Downloader getDownloader() {
        return downloader;
    }

    public static SplitConfiguration getConfiguration() {
        return configuration;
    }

    /** Adds the apk of each installed split (once per AssetManager) to the resources' asset paths. */
    public static void loadInstalledSplitResources(Resources resources) {
        // Only the resources of split apks are added here, through AssetManager.addAssetPath, and
        // no split code is loaded; Qigsaw also loads the classes of each installed split.
        SplitInfoManager manager = SplitInfoManagerService.getInstance();
        if (manager == null || resources == null) {
            return;
        }
        Map<String, String> installed = manager.getInstalledSplits();
        if (installed.isEmpty()) {
            return;
        }
        long start = System.currentTimeMillis();
        AssetManager assets = resources.getAssets();
        List<SplitBriefInfo> loaded = new ArrayList<>();
        List<SplitLoadError> errors = new ArrayList<>();
        String version = manager.getCurrentSplitInfoVersion();
        synchronized (LOADED) {
            Set<String> done = LOADED.get(assets);
            if (done == null) {
                done = new HashSet<>();
                LOADED.put(assets, done);
            }
            for (Map.Entry<String, String> split : installed.entrySet()) {
                if (done.contains(split.getValue())) {
                    continue;
                }
                try {
                    Method addAssetPath = AssetManager.class.getMethod("addAssetPath", String.class);
                    Object cookie = addAssetPath.invoke(assets, split.getValue());
                    if (cookie instanceof Integer && (Integer) cookie == 0) {
                        throw new IllegalStateException("addAssetPath failed for " + split.getValue());
                    }
                    done.add(split.getValue());
                    loaded.add(new SplitBriefInfo(split.getKey(), version));
                } catch (Exception e) {
                    errors.add(new SplitLoadError(split.getKey(), version, -1, e));
                }
            }
        }
        if (configuration == null || configuration.loadReporter == null || (loaded.isEmpty() && errors.isEmpty())) {
            return;
        }
        String process = application != null ? application.getPackageName() : null;
        long cost = System.currentTimeMillis() - start;
        if (errors.isEmpty()) {
            configuration.loadReporter.onLoadOK(process, loaded, cost);
        } else {
            configuration.loadReporter.onLoadFailed(process, loaded, errors, cost);
        }
    }
}
