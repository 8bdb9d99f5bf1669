/*
 * Builds a DraftDict from a map sent by RN, ignoring values of the wrong type instead of failing.
 * parse finds the draft map, copies the two top-level flags, then turns each map entry of the
 * "video" array into a bean through parseItem. parseItem reads every field through getString,
 * which accepts strings or numbers. Any exception is logged, and the draft parsed up to that point
 * is returned.
 */
package com.dortefen.tribe.publish.rn.functionmenu.data;

import android.text.TextUtils;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.dortefen.tribe.platformservice.logger.LOGGER;
import com.dortefen.tribe.publish.data.DraftDict;
import com.dortefen.tribe.publish.entity.BaseBean;
import com.dortefen.tribe.publish.photo.ImageInfoBean;
import com.dortefen.tribe.publish.video.VideoInfoBean;

import java.util.LinkedHashMap;

/**
 * Reads the media draft the RN publish page sends: {@code {"video": [{"type": "image"|"video",
 * "id", "localPath", "serverUrl", "status", "progress", "duration", "poster"}, ...], "state",
 * "multiUploadState"}}. On create the draft stands under "draftDict" of the create data, and its
 * media belong to the post being edited (edit data); an update sends the draft itself. Items are
 * keyed by local path, or by server address when they have no local file.
 */
public class DraftDictParser {

    public static DraftDict parse(ReadableMap data, boolean isCreate) {
        // The media map is never null, even on empty or bad input, and LinkedHashMap keeps the
        // beans in array order.
        DraftDict draftDict = new DraftDict();
        draftDict.video = new LinkedHashMap<>();
        try {
            ReadableMap dict = data;
            // On create, a missing or non-map "draftDict" leaves dict null, and an empty draft is
            // returned.
            if (isCreate) {
                dict = data != null && data.hasKey("draftDict") && data.getType("draftDict") == ReadableType.Map
                        ? data.getMap("draftDict") : null;
            }
            if (dict == null) {
                return draftDict;
            }
            // A missing or wrongly typed "state" or "multiUploadState" leaves the DraftDict field
            // at its default.
            if (dict.hasKey("state") && dict.getType("state") == ReadableType.Number) {
                draftDict.state = dict.getInt("state");
            }
            if (dict.hasKey("multiUploadState") && dict.getType("multiUploadState") == ReadableType.Boolean) {
                draftDict.multiUploadState = dict.getBoolean("multiUploadState");
            }
            if (dict.hasKey("video") && dict.getType("video") == ReadableType.Array) {
                ReadableArray items = dict.getArray("video");
                for (int i = 0; items != null && i < items.size(); i++) {
                    // Non-map array entries are skipped without an error.
                    if (items.getType(i) != ReadableType.Map) {
                        continue;
                    }
                    BaseBean bean = parseItem(items.getMap(i), isCreate);
                    String key = !TextUtils.isEmpty(bean.localPath) ? bean.localPath : bean.serverUrl;
                    if (!TextUtils.isEmpty(key)) {
                        draftDict.video.put(key, bean);
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.e("tribe_tag", "DraftDictParser.parse", e);
        }
        return draftDict;
    }

    /**
     * Any type other than "video", including a missing type, yields an ImageInfoBean. Every parsed
     * item is marked checked, and isEditData simply mirrors the isCreate flag of parse.
     */
    private static BaseBean parseItem(ReadableMap item, boolean isEditData) {
        BaseBean bean;
        if ("video".equals(getString(item, "type"))) {
            VideoInfoBean video = new VideoInfoBean();
            video.duration = getString(item, "duration");
            video.poster = getString(item, "poster");
            bean = video;
        } else {
            bean = new ImageInfoBean();
        }
        bean.id = getString(item, "id");
        bean.localPath = getString(item, "localPath");
        bean.serverUrl = getString(item, "serverUrl");
        bean.status = getString(item, "status");
        bean.progress = getString(item, "progress");
        bean.isChecked = true;
        bean.isEditData = isEditData;
        return bean;
    }

    private static String getString(ReadableMap map, String key) {
        if (!map.hasKey(key) || map.isNull(key)) {
            return null;
        }
        // Numbers come back without a trailing ".0" when they are whole: 12.0 gives "12" and 12.5
        // gives "12.5". Booleans, maps and arrays give null.
        switch (map.getType(key)) {
            case String:
                return map.getString(key);
            case Number:
                double value = map.getDouble(key);
                return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
            default:
                return null;
        }
    }
}
