/*
 * Decides from a jump protocol string whether the tribe floating window should appear, and asks
 * for it to be shown or dismissed. needShowFloatWindow parses the protocol, reads its params JSON,
 * and returns true at the first of three places that requests the window: a top-level floatWindow
 * array, the same array inside logParam, or a true buluo flag inside params. showWindow and
 * dismissWindow send the same local action, differing only in the "action" extra. Only receivers
 * registered with LocalBroadcastManager in this process get it.
 */
package com.dortefen.utils;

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

    /**
     * 部落浮窗，根据跳转协议来判断是否显示<br/>
     * <b>统计协议出现在三个key中，因此要全部判读一遍<b/><br/>
     * 1.params:{"floatWindow": ["tribe"]}，直接判断有floatWindow的列表中是否有tribe<br/>
     * 2.params:{"logParam": {"floatWindow": ["tribe"]}}，判断logParam节点中的floatWindow列表中是否有tribe<br/>
     * 3.params:{"params":{"buluo":true}}，直接判断buluo这个key对应的值是否为true<br/>
     *
     * @param json 跳转协议
     * @return 是否需要出示部落浮窗
     */
    public static boolean needShowFloatWindow(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }

        // An unparseable protocol means no window.
        JumpEntity jump = CommonJumpParser.parse(json);
        if (jump == null) {
            return false;
        }

        String params = jump.getParams();
        if (TextUtils.isEmpty(params)) {
            return false;
        }
        try {
            JSONObject protocol = new JSONObject(params);
            // The checks run in order and stop at the first true; a failure in one only moves on
            // to the next.
            if (checkFloatWindow(protocol)) {
                return true;
            }
            if (protocol.has("logParam")) { // 处理logParam{"floatWindow": ["tribe"]}
                JSONObject logParam = protocol.optJSONObject("logParam");
                // optJSONObject gives null when logParam is not an object, and checkFloatWindow
                // treats null as false.
                if (checkFloatWindow(logParam)) {
                    return true;
                }
            }
            if (protocol.has("params")) { // 处理params{"buluo":true}
                JSONObject protocolParams = protocol.optJSONObject("params");
                if (protocolParams != null && protocolParams.has("buluo")) {
                    // optBoolean accepts a boolean true or the string "true"; anything else, or a
                    // missing value, counts as false.
                    if (protocolParams.optBoolean("buluo", false)) {
                        return true;
                    }
                }
            }
        } catch (JSONException e) {
            // Malformed params are logged and fall through to false.
            LOGGER.e("TribeFloatWindowUtils", "needShowFloatWindow失败:" + e.toString());
            e.printStackTrace();
        }

        return false;
    }

    private static boolean checkFloatWindow(JSONObject params) throws JSONException {
        if (params == null) {
            return false;
        }

        if (params.has("floatWindow")) {
            JSONArray log = params.optJSONArray("floatWindow");
            // A floatWindow value that is not an array counts as absent.
            if (log == null) {
                return false;
            }
            for (int i = 0; i < log.length(); i++) {
                // Matching is exact and case-sensitive: ["tribe"] matches, while ["Tribe"] and
                // non-string elements do not.
                if ("tribe".equals(log.get(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 发送广播，通知部落逻辑显示悬浮窗
     *
     * @param context 上下文
     */
    public static void showWindow(Context context) {
        Intent intent = new Intent("tribe_float_window");
        intent.putExtra("action", "show");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 发送广播，通知部落逻辑取消悬浮窗
     *
     * @param context 上下文
     */
    public static void dismissWindow(Context context) {
        Intent intent = new Intent("tribe_float_window");
        intent.putExtra("action", "dismiss");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

}
