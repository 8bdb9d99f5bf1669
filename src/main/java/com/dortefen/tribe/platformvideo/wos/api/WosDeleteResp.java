/*
 * Parses the server's JSON reply to a delete; a reply without "message" gets an empty string, as
 * org.json's optString gives.
 */
package com.dortefen.tribe.platformvideo.wos.api;

import org.json.JSONObject;

/**
 * Reply to a delete request. code is -1 when missing.
 */
public class WosDeleteResp {
    public final int code;

    public final String message;

    public WosDeleteResp(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public WosDeleteResp(JSONObject json) {
        this.code = json.optInt("code", -1);
        this.message = json.optString("message");
    }

    @Override
    public String toString() {
        return "WosDeleteResp{" +
                "code=" + code +
                ", message='" + message + '\'' +
                '}';
    }
}
