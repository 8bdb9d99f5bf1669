/*
 * Decides whether a jump-protocol string should bring up the tribe float window, and forwards show
 * and dismiss requests to the shared FloatWindowManager instance. needShowFloatWindow parses the
 * path with TribeCommonJumpParser and reads its params as a JSON object. It returns true on the
 * first of three checks to match: a top-level "floatWindow" array containing "tribe", the same
 * array inside "logParam", or a true "buluo" flag inside a nested "params" object. Empty input, a
 * failed parse or malformed JSON all yield false.
 */
package com.dortefen.tribe.floatwindow;

import android.text.TextUtils;

import com.dortefen.tribe.platformhybrid.jumpcenter.TribeCommonJumpParser;
import com.dortefen.tribe.platformhybrid.jumpcenter.TribeJumpEntity;
import com.dortefen.tribe.platformservice.logger.LOGGER;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TribeFloatWindowUtils {


    /**
     * 判断是否需要展示悬浮窗
     * @param jumpFullPath 跳转协议
     * @return 是否需要展示
     */
    public static boolean needShowFloatWindow(String jumpFullPath) {
        if (TextUtils.isEmpty(jumpFullPath)) {
            return false;
        }
        // A null entity means the path could not be parsed, so no window is shown.
        TribeJumpEntity tribeJumpEntity = TribeCommonJumpParser.parse(jumpFullPath);
        if (tribeJumpEntity == null) {
            return false;
        }
        String params = tribeJumpEntity.getParams();
        if (TextUtils.isEmpty(params)) {
            return false;
        }
        // Example: params {"logParam":{"floatWindow":["tribe"]}} fails the top-level check, then
        // matches inside logParam and returns true.
        try {
            JSONObject jsonObject = new JSONObject(params);
            //直接的floatWindow
            boolean isCurCheck = checkFloatWindow(jsonObject);
            if (isCurCheck) {
                return true;
            }
            //logParam 里面的floatWindow
            if (jsonObject.has("logParam")) {
                // optJSONObject gives null when logParam is not an object; checkFloatWindow turns
                // that null into false.
                JSONObject jsonObjectLogParam = jsonObject.optJSONObject("logParam");
                isCurCheck = checkFloatWindow(jsonObjectLogParam);
                if (isCurCheck) {
                    return true;
                }
            }
            //params 里面的buluo参数
            if (jsonObject.has("params")) {
                JSONObject jsonObjectParams = jsonObject.optJSONObject("params");
                if (jsonObjectParams != null && jsonObjectParams.has("buluo")) {
                    // The value falls back to false when it is missing or cannot be read as a
                    // boolean.
                    boolean isBuluo = jsonObjectParams.optBoolean("buluo", false);
                    if (isBuluo) {
                        return true;
                    }
                }
            }
        } catch (JSONException e) {
            LOGGER.e("TribeFloatWindowUtils", "needShowFloatWindow失败:" + e.toString());
            e.printStackTrace();
            return false;
        }
        return false;
    }


    /**
     * Returns true only when the object holds a "floatWindow" JSON array with an element equal to
     * "tribe"; a null object, a missing key or a non-array value gives false.
     */
    private static boolean checkFloatWindow(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return false;
        }
        if (jsonObject.has("floatWindow")) {
            JSONArray jsonArray = jsonObject.optJSONArray("floatWindow");
            if (jsonArray == null)
                return false;
            for (int i = 0; i < jsonArray.length(); i++) {
                // equals is applied to the raw element, so only string elements can match; numbers
                // or nested values are passed over.
                if ("tribe".equals(jsonArray.get(i))) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 展示悬浮窗
     */
    public static void showWindow() {
        // Shows the window no matter what needShowFloatWindow would return for the current page.
        FloatWindowManager.INSTANCE.show();
    }

    /**
     * 移除悬浮窗
     */
    public static void dismissWindow(){
        FloatWindowManager.INSTANCE.dismiss();
    }


}
