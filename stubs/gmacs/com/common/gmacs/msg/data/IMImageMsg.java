// Stand-in for the maker's IM SDK (com.common.gmacs.msg.data.IMImageMsg): a picture message: the local file sent,
// its server url once uploaded, its size and whether the original was sent. JSON: {"url", "width", "height"}.
package com.common.gmacs.msg.data;

import com.common.gmacs.msg.IMMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class IMImageMsg extends IMMessage {

    public static final String SHOW_TYPE = "image";

    public String mLocalUrl;
    public String mUrl;
    public int mWidth;
    public int mHeight;
    public boolean mSendRawImage;

    public IMImageMsg() {
        super(SHOW_TYPE);
    }

    public IMImageMsg(String localUrl, int width, int height, boolean sendRawImage) {
        super(SHOW_TYPE);
        mLocalUrl = localUrl;
        mWidth = width;
        mHeight = height;
        mSendRawImage = sendRawImage;
    }

    @Override
    public void encode(JSONObject json) {
        try {
            json.put("url", mUrl == null ? "" : mUrl).put("width", mWidth).put("height", mHeight);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void decode(JSONObject json) {
        mUrl = json.optString("url");
        mWidth = json.optInt("width");
        mHeight = json.optInt("height");
    }

    @Override
    public String getPlainText() {
        return "[图片]";
    }
}
