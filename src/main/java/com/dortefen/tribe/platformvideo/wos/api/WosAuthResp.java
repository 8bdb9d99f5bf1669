/*
 * Holds the answer of the token request, read from a JSON object; a missing code becomes -1 and
 * missing text fields become empty strings.
 */
package com.dortefen.tribe.platformvideo.wos.api;

import com.dortefen.tribe.base.entity.BaseType;

import org.json.JSONObject;

public class WosAuthResp implements BaseType {
    public final int code;

    public final String message;

    public final String auth;

    public final String fileName;

    public WosAuthResp() {
        this.code = -1;
        this.message = "";
        this.auth = "";
        this.fileName = "";
    }

    public WosAuthResp(JSONObject json) {
        this.code = json.optInt("code", -1);
        this.message = json.optString("message");
        // The token is read from the "data" field; optString yields "" when that field is absent.
        this.auth = json.optString("data");
        this.fileName = json.optString("filename");
    }

    @Override
    public String toString() {
        return "WosAuthResp{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", auth='" + auth + '\'' +
                ", filename='" + fileName + '\'' +
                '}';
    }
}
