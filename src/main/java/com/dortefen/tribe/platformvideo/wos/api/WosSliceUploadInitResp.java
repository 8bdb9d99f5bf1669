/*
 * Holds the answer that opens a sliced upload: code and message come from the top level, and
 * session and slice size from a nested "data" object.
 */
package com.dortefen.tribe.platformvideo.wos.api;

import org.json.JSONObject;

public class WosSliceUploadInitResp {
    public final int code;

    public final String message;

    public final String session;

    public final int sliceSize;

    public WosSliceUploadInitResp() {
        this.code = -1;
        this.message = "";
        this.session = "";
        this.sliceSize = 1024 * 1024;
    }

    public WosSliceUploadInitResp(JSONObject json) {
        this.code = json.optInt("code", -1);
        this.message = json.optString("message");

        // When "data" is missing or not an object, session is "" and sliceSize falls back to 1024
        // * 1024 = 1048576 bytes, the same values the no-argument constructor sets.
        JSONObject dataJo = json.optJSONObject("data");
        if (dataJo != null) {
            this.session = dataJo.optString("session");
            this.sliceSize = dataJo.optInt("slice_size", 1024 * 1024);
        } else {
            this.session = "";
            this.sliceSize = 1024 * 1024;
        }
    }

    @Override
    public String toString() {
        return "WosSliceUploadInitResp{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", session='" + session + '\'' +
                ", sliceSize=" + sliceSize +
                '}';
    }
}
