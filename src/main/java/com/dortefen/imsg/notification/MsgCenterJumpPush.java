/*
 * Builds the fixed message-center JSON string used as the content of every message and kick-off
 * notification built here.
 */
package com.dortefen.imsg.notification;

import com.dortefen.commons.log.LOGGER;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgCenterJumpPush {
    private static final String TAG = MsgCenterJumpPush.class.getSimpleName();

    /**
     * 创建私信模块的json数据内容
     * { "at":"1", "t":"core", "2":"msgcenter", "3":"消息" }
     *
     * @return JSON String
     */
    public static String createMsgCenterContent() {
        // Stays empty if building throws, so callers get an empty content string rather than null.
        String result = "";
        try {
            JSONObject jsObj = new JSONObject();
            jsObj.put("at", "1");
            jsObj.put("t", "core");
            jsObj.put("2", "msgcenter");
            jsObj.put("3", "消息");
            result = jsObj.toString();
        } catch (JSONException e) {
            LOGGER.e(TAG, "createMsgCenterContent", e);
        }
        return result;
    }

}
