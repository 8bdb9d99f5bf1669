/*
 * Flattens a DraftDict into a React Native map that always carries the three keys "video", "state"
 * and "multiUploadState", even when the draft or its media map is null, in which case they are an
 * empty array, 0 and false. The map keys of draftDict.video are not written, because
 * DraftDictParser rebuilds them from each item's localPath or serverUrl.
 */
package com.dortefen.tribe.publish.rn.functionmenu.data;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.dortefen.tribe.publish.data.DraftDict;
import com.dortefen.tribe.publish.entity.BaseBean;
import com.dortefen.tribe.publish.video.VideoInfoBean;

/**
 * Writes a media draft for the RN publish page in the form {@link DraftDictParser} reads:
 * {@code {"video": [{"type", "id", "localPath", "serverUrl", "status", "progress", "duration",
 * "poster"}], "state", "multiUploadState"}}, the media in the order picked.
 */
public class Draft2RNData {

    public static WritableMap draft2WritableMap(DraftDict draftDict) {
        WritableMap map = new JavaOnlyMap();
        WritableArray items = new JavaOnlyArray();
        if (draftDict != null && draftDict.video != null) {
            // Items follow the iteration order of draftDict.video, and null beans are skipped
            // without leaving a gap.
            for (BaseBean bean : draftDict.video.values()) {
                if (bean == null) {
                    continue;
                }
                WritableMap item = new JavaOnlyMap();
                // Any bean that is not a VideoInfoBean is written as "image", not only
                // ImageInfoBean.
                item.putString("type", bean instanceof VideoInfoBean ? "video" : "image");
                item.putString("id", bean.id);
                item.putString("localPath", bean.localPath);
                item.putString("serverUrl", bean.serverUrl);
                item.putString("status", bean.status);
                item.putString("progress", bean.progress);
                // Image items get no "duration" or "poster" key at all, and the parser's getString
                // turns absent keys into null.
                if (bean instanceof VideoInfoBean) {
                    item.putString("duration", ((VideoInfoBean) bean).duration);
                    item.putString("poster", ((VideoInfoBean) bean).poster);
                }
                items.pushMap(item);
            }
        }
        map.putArray("video", items);
        map.putInt("state", draftDict != null ? draftDict.state : 0);
        map.putBoolean("multiUploadState", draftDict != null && draftDict.multiUploadState);
        return map;
    }
}
