/*
 * Keeps one static map of extra logging parameters and merges it into every action log written
 * through this class before passing the call on to the client library's ActionLogUtils.
 */
package com.dortefen.home.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.HashMap;

public class ActionLogUtils {
    private static HashMap<String, Object> sBuriedPointMap = new HashMap<>(2);

    /**
     * 保存打点需要的额外的数据
     */
    public static void saveActionLogExtraData(@NonNull HashMap<String, Object> extraData) {
        // Copies the caller's map, so later edits to it don't leak in; the previous extras are
        // replaced, not merged.
        ActionLogUtils.sBuriedPointMap = new HashMap<>(extraData);
    }

    /**
     * 清除所有打点需要的公参信息
     */
    public static void clearActionLogExtraData() {
        ActionLogUtils.sBuriedPointMap.clear();
    }

    public static void writeActionLog(Context context, String pageType, String actionType,
                                      String clickLabel, String... keyAndValues) {
        // The shared static map itself is passed along, so the extras go with every log written
        // here.
        com.dortefen.actionlog.client.ActionLogUtils.writeActionLogWithMap(context, pageType, actionType, clickLabel,
                ActionLogUtils.sBuriedPointMap, keyAndValues);
    }

    public static void writeActionLogWithMap(Context context, String pageType, String actionType,
                                             String clickLabel, HashMap<String, Object> map, String... keyAndValues) {
        if (map == null) {
            map = new HashMap<>(2);
        }
        if (null != ActionLogUtils.sBuriedPointMap && ActionLogUtils.sBuriedPointMap.size() > 0) {
            // Shared extras are added after the caller's entries, so on a duplicate key the shared
            // value wins; the caller's own map is changed in place.
            map.putAll(ActionLogUtils.sBuriedPointMap);
        }

        com.dortefen.actionlog.client.ActionLogUtils.writeActionLogWithMap(context, pageType, actionType, clickLabel, map, keyAndValues);
    }
}
