// Stand-in for the maker's IM SDK (com.common.gmacs.msg.data.IMAudioMsg): a voice message: the recording's url,
// its local file and length in seconds. JSON: {"url", "duration"}.
package com.common.gmacs.msg.data;

import com.common.gmacs.msg.IMMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class IMAudioMsg extends IMMessage {

    public static final String SHOW_TYPE = "audio";

    public String mUrl;
    public String mLocalUrl;
    public long mDuration;

    public IMAudioMsg() {
        super(SHOW_TYPE);
    }

    @Override
    public void encode(JSONObject json) {
        try {
            json.put("url", mUrl == null ? "" : mUrl).put("duration", mDuration);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void decode(JSONObject json) {
        mUrl = json.optString("url");
        mDuration = json.optLong("duration");
    }

    @Override
    public String getPlainText() {
        return "[语音]";
    }
}
