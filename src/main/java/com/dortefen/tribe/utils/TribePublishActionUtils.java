/*
 * Records analytics events for the publish flow. Each method puts one to three fields into a JSON
 * object, stores that object under the "json" key of a map, and passes the map to
 * ActionLogUtils.writeActionLog along with a page type and a "-" placeholder argument. Three of
 * the methods drop the event when the tag name is empty. The video-compression method always logs
 * under the fixed tag "tribeinfopost" and page type "post". If a JSON put fails, the error is
 * logged and the event is still written with whatever fields were added before the failure.
 */
package com.dortefen.tribe.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.tribe.platformservice.actionlog.ActionLogUtils;
import com.dortefen.tribe.platformservice.logger.LOGGER;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TribePublishActionUtils {

    private static final String KEY_TAG = "TribeBuriedUtils";

    public static final String VIDEO_CODEC_HARD = "ying";   // 硬编码
    public static final String VIDEO_CODEC_SOFT = "ruan";   // 软编码
    public static final String VIDEO_CODEC_NONE = "wu";     // 不压缩

    /**
     * 反选状态时的埋点
     */
    public static void cancelCheckedBuriedPoint(Context context, String tagName, String pageType, String searchKey, String searchValue) {
        // With no tag there is nothing to file the event under, so nothing is logged at all.
        if (TextUtils.isEmpty(tagName)) {
            return;
        }
        HashMap<String, Object> infos = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bl_event_type", "cancle_pick");
            // The caller supplies both the key and the value, so each call site records its own
            // search field next to the fixed cancle_pick event type.
            jsonObject.put(searchKey, searchValue);
        } catch (JSONException e) {
            LOGGER.e(KEY_TAG, "addCheckedBuriedPoint", e);
        }
        infos.put("json", jsonObject);
        ActionLogUtils.writeActionLog(
                context, tagName,
                pageType, "-", infos);
    }

    public static void buriedPoint(Context context, String tagName, String pageType, String eventType, String dispType) {
        if (TextUtils.isEmpty(tagName)) {
            return;
        }
        HashMap<String, Object> infos = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bl_event_type", eventType);
            // Same shape as buriedToastPoint, except that the second argument is stored under
            // bl_disptype instead of bl_displayword.
            jsonObject.put("bl_disptype", dispType);
        } catch (JSONException e) {
            LOGGER.e(KEY_TAG, "addCheckedBuriedPoint", e);
        }
        infos.put("json", jsonObject);
        ActionLogUtils.writeActionLog(
                context, tagName,
                pageType, "-", infos);
    }

    public static void buriedToastPoint(Context context, String tagName, String pageType, String eventType, String dispType) {
        if (TextUtils.isEmpty(tagName)) {
            return;
        }
        HashMap<String, Object> infos = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bl_event_type", eventType);
            jsonObject.put("bl_displayword", dispType);
        } catch (JSONException e) {
            LOGGER.e(KEY_TAG, "addCheckedBuriedPoint", e);
        }
        infos.put("json", jsonObject);
        ActionLogUtils.writeActionLog(
                context, tagName,
                pageType, "-", infos);
    }


    /**
     * 视频发布的时候埋点
     * @param context
     * @param decodeType
     */
    public static void buriedVideoCompressPoint(Context context, String decodeType) {
        // There is no tag check here because both the tag and the page type are fixed. The device
        // model is read on every call.
        HashMap<String, Object> infos = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bl_event_type", "postvideo");
            jsonObject.put("bl_mbtype", DeviceInfoUtils.getDeviceModel());
            jsonObject.put("bl_decodetype", decodeType);

        } catch (JSONException e) {
            LOGGER.e(KEY_TAG, "addCheckedBuriedPoint", e);
        }
        infos.put("json", jsonObject);
        ActionLogUtils.writeActionLog(
                context, "tribeinfopost",
                "post", "-", infos);
    }
}
