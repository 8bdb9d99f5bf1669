/*
 * Decides from a jump string whether the tribe float window should appear, and asks for the window
 * to be shown or dismissed through a local broadcast. needShowFloatWindow parses the string into a
 * jump entity and reads its params as JSON. It then checks three places in turn: a top-level
 * floatWindow array, the same array under logParam, and a true buluo flag under params. showWindow
 * and dismissWindow send the same action with a different "action" extra, which reaches only
 * receivers registered with LocalBroadcastManager in this process.
 */
package com.dortefen.imsg.tribe;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.lib.transfer.CommonJumpParser;
import com.dortefen.lib.transfer.JumpEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TribeFloatWindowUtils {

    public static boolean needShowFloatWindow(String data) {
        if(TextUtils.isEmpty(data)) {
            return false;
        }
        // Empty data, a null entity and empty params all return false before any JSON parsing.
        JumpEntity jumpEntity = CommonJumpParser.parse(data);
        if (jumpEntity == null) {
            return false;
        }
        String params = jumpEntity.getParams();
        if(TextUtils.isEmpty(params)) {
            return false;
        }

        try {
            // Params that are not a JSON object throw here, and the catch logs the error and falls
            // through to return false.
            JSONObject json = new JSONObject(params);
            if (checkFloatWindow(json)) {
                return true;
            }
            if (json.has("logParam")) {
                JSONObject logParmJson = json.optJSONObject("logParam");
                if (checkFloatWindow(logParmJson)) {
                    return true;
                }
            }
            // A params value that is absent or not an object gives null from optJSONObject, and
            // the null check skips it.
            if (json.has("params")) {
                JSONObject logParmJson = json.optJSONObject("params");
                if (logParmJson != null && logParmJson.has("buluo")) {
                    boolean isTribe = logParmJson.optBoolean("buluo", false);
                    if (isTribe) {
                        return true;
                    }
                }
            }
        } catch (JSONException e) {
            LOGGER.e("TribeFloatWindowUtils", "needShowFloatWindow失败:" + e.toString());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Only an element that is the string "tribe" counts. A null json, a missing key or a
     * floatWindow value that is not an array all give false, so a logParam that is absent or not
     * an object is handled here.
     */
    private static boolean checkFloatWindow(JSONObject json) throws JSONException {
        if (json == null) {
            return false;
        }
        if (json.has("floatWindow")) {
            JSONArray floats = json.optJSONArray("floatWindow");
            if (floats == null) {
                return false;
            }
            for (int i = 0; i < floats.length(); i++) {
                Object obj = floats.get(i);
                if ("tribe".equals(obj)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 显示小窗口
     */
    public static void showWindow(Context context) {
        // Receivers tell show from dismiss only by the "action" extra, since both methods use the
        // same intent action.
        Intent it = new Intent("tribe_float_window");
        it.putExtra("action", "show");
        LocalBroadcastManager.getInstance(context).sendBroadcast(it);
    }

    /**
     * 取消小窗口
     */
    public static void dismissWindow(Context context) {
        Intent it = new Intent("tribe_float_window");
        it.putExtra("action", "dismiss");
        LocalBroadcastManager.getInstance(context).sendBroadcast(it);
    }
}
