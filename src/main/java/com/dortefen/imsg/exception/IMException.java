/*
 * Builds exception messages as a JSON object with errorType and errorCode keys, so getMessage
 * returns a structured string; IM_MSG_EXC_TYPE_SENDFAILED is one such type.
 */
package com.dortefen.imsg.exception;

import com.dortefen.commons.log.LOGGER;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IM错误异常
 */
public class IMException extends Exception {

    private static final String TAG = IMException.class.getSimpleName();
    public static final String IM_MSG_EXC_TYPE_SENDFAILED = "im_msg_sendfailed";

    public IMException(String errorType, int errorCode) {
        super(reportMsg(errorType, errorCode));
    }

    private static String reportMsg(String errorType, int errorcode) {
        JSONObject reportJson = new JSONObject();
        try {
            reportJson.put("errorType", errorType);
            reportJson.put("errorCode", errorcode);

        } catch (JSONException e) {
            LOGGER.e(TAG, "im_exception", e);
        }
        return reportJson.toString();
    }

}
