/*
 * Keeps the like screen's action-log payloads in static fields and writes them through
 * TribeActionLogReporter. init takes the server's log_json, adds the source to it and derives
 * smaller JSON objects for follow, user and badge events. Each write method passes one of these
 * together with the stored log params. init must run before any write, since the maps are null
 * until then, and each later init replaces them for every caller.
 */
package com.dortefen.tribe.interacts.like;

import android.content.Context;

import com.dortefen.tribe.platformservice.logger.LOGGER;
import com.dortefen.tribe.utils.TribeActionLogReporter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WriteLikeLogUtils {

    private static final String TAG = "WriteLikeLogUtils";

    private static HashMap<String, Object> commonMap;
    private static HashMap<String, Object> fellowMap;
    private static HashMap<String, Object> userMap;
    private static HashMap<String, Object> badgeMap;
    private static Map<String,String> logJsonParams;

    /**
     * A null json returns early and keeps whatever an earlier call stored, including
     * logJsonParams.
     */
    public static void init(JSONObject json,String source, Map<String,String> logJsonParams) {
        if (json == null) {
            return;
        }
        try {
            // bl_source is put into the caller's own JSONObject, so it ends up in the common
            // payload and in the copies derived below.
            json.put("bl_source", source);
        } catch (JSONException e) {
            LOGGER.e(TAG, e.getMessage());
        }
        commonMap = new HashMap<>();
        commonMap.put("json", json);

        JSONObject fellowJson = new JSONObject();
        try {
            // optString yields an empty string for a missing key, so every derived object carries
            // all of its keys.
            fellowJson.put("bl_business", json.optString("bl_business"));
            fellowJson.put("bl_tribeid", json.optString("bl_tribeid"));
            fellowJson.put("bl_infoid", json.optString("bl_infoid"));
            fellowJson.put("bl_source", json.optString("bl_source"));
        } catch (JSONException e) {
            LOGGER.e(TAG, e.getMessage());
        }
        fellowMap = new HashMap<>();
        fellowMap.put("json", fellowJson);

        JSONObject userJson = new JSONObject();
        try {
            userJson.put("bl_business", json.optString("bl_business"));
            userJson.put("bl_tribeid", json.optString("bl_tribeid"));
        } catch (JSONException e) {
            LOGGER.e(TAG, e.getMessage());
        }
        userMap = new HashMap<>();
        userMap.put("json", userJson);

        JSONObject badgeJson = new JSONObject();
        try {
            // Besides the business and tribe ids, badge clicks carry a fixed event type and
            // display location.
            badgeJson.put("bl_event_type", "badge");
            badgeJson.put("bl_disploc", "getinfolike");
            badgeJson.put("bl_business", json.optString("bl_business"));
            badgeJson.put("bl_tribeid", json.optString("bl_tribeid"));
        } catch (JSONException e) {
            LOGGER.e(TAG, e.getMessage());
        }
        badgeMap = new HashMap<>();
        badgeMap.put("json", badgeJson);
        WriteLikeLogUtils.logJsonParams = logJsonParams;
    }


    public static void common(Context context, String page,String action) {

        // The presenter calls this with tribefabulous and show after the first non-empty refresh,
        // sending the full response log JSON.
        TribeActionLogReporter.writeActionLog(
                context,
                page,
                action,
                (JSONObject) commonMap.get("json"),
                logJsonParams);
    }

    public static void clickUser(Context context) {
        // Page and action are fixed here, and only the business and tribe ids go with them.
        TribeActionLogReporter.writeActionLog(
                context,
                "tribefabulous",
                "headclick",
                (JSONObject) userMap.get("json"),
                logJsonParams);
    }

    public static void clickBadge(Context context) {
        TribeActionLogReporter.writeActionLog(
                context,
                "tribedetail_info",
                "click",
                (JSONObject) badgeMap.get("json"),
                logJsonParams);
    }

    public static void fellowClick(Context context,String page,String action,String follow) {
        // bl_follow is put into the stored fellow object, not a copy. It therefore stays there for
        // later fellowClick calls until init builds a new object.
        JSONObject object = (JSONObject) fellowMap.get("json");
        try {
            object.put("bl_follow", follow);
        } catch (JSONException e) {
            LOGGER.e(TAG, e.getMessage());
        }

        TribeActionLogReporter.writeActionLog(
                context,
                page,
                action,
                object,
                logJsonParams);
    }

}
