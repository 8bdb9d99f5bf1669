/*
 * Holds the answer about a sliced upload's progress: code and message come from the top level, and
 * session, received byte count and offset from inside "data". Missing numbers become -1 and
 * missing strings become "", both in the JSON constructor and in the no-argument one.
 */
package com.dortefen.tribe.platformvideo.wos.api;

import org.json.JSONObject;

public class WosSliceUploadOffsetResp {
    /**
     * 错误码
     */
    public final int code;

    /**
     * 错误信息
     */
    public final String message;

    /**
     * 正确传输过来了多少字节数据
     */
    public final int dataLen;

    public final String session;

    /**
     * 分片上传的偏移量
     */
    public final int offset;

    public WosSliceUploadOffsetResp() {
        this.code = -1;
        this.message = "";
        this.session = "";
        this.dataLen = -1;
        this.offset = -1;
    }

    /**
     * The parameters take offset before dataLen, which is the reverse of the field order, so
     * callers must pass them in this order.
     */
    public WosSliceUploadOffsetResp(int code, String message, String session, int offset,
            int dataLen) {
        this.code = code;
        this.message = message;
        this.session = session;
        this.offset = offset;
        this.dataLen = dataLen;
    }

    public WosSliceUploadOffsetResp(JSONObject json) {
        this.code = json.optInt("code", -1);
        this.message = json.optString("message");

        // If "data" is missing, session, dataLen and offset all take their defaults together.
        JSONObject dataJo = json.optJSONObject("data");
        if (dataJo != null) {
            this.session = dataJo.optString("session");
            this.dataLen = dataJo.optInt("datalen", -1);
            this.offset = dataJo.optInt("offset", -1);
        } else {
            this.session = "";
            this.dataLen = -1;
            this.offset = -1;
        }
    }

    @Override
    public String toString() {
        return "WosSliceUploadOffsetResp{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", dataLen=" + dataLen +
                ", session='" + session + '\'' +
                ", offset=" + offset +
                '}';
    }
}
