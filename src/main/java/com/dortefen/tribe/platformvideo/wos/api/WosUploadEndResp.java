/*
 * Parses the JSON that closes an upload. A reply with no "data" object, or no "url" in it, leaves
 * url empty rather than null. The two-argument constructor does the same.
 */
package com.dortefen.tribe.platformvideo.wos.api;

import org.json.JSONObject;

/**
 * Reply that ends an upload (single upload or slice finish). url is read from the nested "data"
 * object.
 */
public class WosUploadEndResp {
    public final int code;

    public final String message;

    public final String url;

    public WosUploadEndResp(int code, String message) {
        this(code, message, "");
    }

    public WosUploadEndResp(int code, String message, String url) {
        this.code = code;
        this.message = message;
        this.url = url;
    }

    public WosUploadEndResp(JSONObject json) {
        this.code = json.optInt("code", -1);
        this.message = json.optString("message");
        JSONObject dataJo = json.optJSONObject("data");
        // An error reply usually carries no data object, so callers should check code before using
        // url.
        this.url = dataJo != null ? dataJo.optString("url") : "";
    }

    @Override
    public String toString() {
        return "WosUploadEndResp{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
