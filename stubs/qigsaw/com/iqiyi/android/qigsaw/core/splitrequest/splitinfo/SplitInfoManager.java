// Stand-in for Qigsaw's com.iqiyi.android.qigsaw.core.splitrequest.splitinfo.SplitInfoManager: keeps the current
// split-info version and file (set by Qigsaw.updateSplits), the splits that file lists, and the splits installed so
// far. Until a split-info file is taken the version is "" and no split is known; nothing ships installed.
//
// Split-info file (JSON): {"splits":[{"splitName":"...","url":"...","size":123,"activities":["a.b.C", ...]}, ...]}
package com.iqiyi.android.qigsaw.core.splitrequest.splitinfo;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SplitInfoManager {

    private static final String PREFS = "qigsaw_split_info";
    private static final String KEY_VERSION = "version";
    private static final String KEY_FILE = "file";
    private static final String KEY_INSTALLED_PREFIX = "installed:";

    /** One split that the split-info file lists. */
    public static final class SplitInfo {
        public final String splitName;
        public final String url;
        public final long size;
        public final List<String> activities;

        SplitInfo(String splitName, String url, long size, List<String> activities) {
            this.splitName = splitName;
            this.url = url;
            this.size = size;
            this.activities = activities;
        }
    }

    private final SharedPreferences prefs;
    private final File splitsDir;
    private Map<String, SplitInfo> splits;

    SplitInfoManager(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        splitsDir = app.getDir("qigsaw", Context.MODE_PRIVATE);
        String file = prefs.getString(KEY_FILE, null);
        Map<String, SplitInfo> read = null;
        if (file != null) {
            try {
                read = readSplitInfo(new File(file));
            } catch (IOException | JSONException e) {
                read = null;
            }
        }
        splits = read != null ? read : Collections.<String, SplitInfo>emptyMap();
    }

    public String getCurrentSplitInfoVersion() {
        return prefs.getString(KEY_VERSION, "");
    }

    public synchronized Set<String> getSplitNames() {
        return new LinkedHashSet<>(splits.keySet());
    }

    public synchronized SplitInfo getSplitInfo(String splitName) {
        return splits.get(splitName);
    }

    public synchronized String getSplitNameForActivity(String activityClassName) {
        for (SplitInfo info : splits.values()) {
            if (info.activities.contains(activityClassName)) {
                return info.splitName;
            }
        }
        return null;
    }

    /** Directory a split's apk is downloaded to. */
    public File getSplitDir(String splitName) {
        return new File(splitsDir, splitName);
    }

    /**
     * Takes the split-info file as the new current version. Returns the names of the splits it lists, or null when
     * the file cannot be read or parsed (the current version then stays).
     */
    public synchronized List<String> updateSplitInfo(String version, String filePath) {
        Map<String, SplitInfo> read;
        try {
            read = readSplitInfo(new File(filePath));
        } catch (IOException | JSONException e) {
            return null;
        }
        splits = read;
        prefs.edit().putString(KEY_VERSION, version).putString(KEY_FILE, filePath).apply();
        return new ArrayList<>(read.keySet());
    }

    /** Installed splits (name to apk path) that are still listed and whose apk still exists. */
    public synchronized Map<String, String> getInstalledSplits() {
        Map<String, String> installed = new LinkedHashMap<>();
        for (String name : splits.keySet()) {
            String path = prefs.getString(KEY_INSTALLED_PREFIX + name, null);
            if (path != null && new File(path).isFile()) {
                installed.put(name, path);
            }
        }
        return installed;
    }

    public synchronized void markInstalled(String splitName, String apkPath) {
        prefs.edit().putString(KEY_INSTALLED_PREFIX + splitName, apkPath).apply();
    }

    private static Map<String, SplitInfo> readSplitInfo(File file) throws IOException, JSONException {
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int off = 0;
            while (off < bytes.length) {
                int n = in.read(bytes, off, bytes.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
        }
        JSONArray array = new JSONObject(new String(bytes, "UTF-8")).getJSONArray("splits");
        Map<String, SplitInfo> result = new LinkedHashMap<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject split = array.getJSONObject(i);
            List<String> activities = new ArrayList<>();
            JSONArray names = split.optJSONArray("activities");
            if (names != null) {
                for (int j = 0; j < names.length(); j++) {
                    activities.add(names.getString(j));
                }
            }
            String name = split.getString("splitName");
            result.put(name, new SplitInfo(name, split.getString("url"), split.optLong("size"), activities));
        }
        return result;
    }
}
