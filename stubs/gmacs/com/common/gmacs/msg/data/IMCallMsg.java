// Stand-in for the maker's IM SDK (com.common.gmacs.msg.data.IMCallMsg): the record of an audio/video call in a
// talk: call type (1 audio, 2 video), how it ended and the talk time. JSON: {"call_type", "final_state", "duration"}.
package com.common.gmacs.msg.data;

import com.common.gmacs.msg.IMMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class IMCallMsg extends IMMessage {

    public static final String SHOW_TYPE = "call";

    public int callType;
    /** 0 cancelled, 1 refused, 2 not answered, 3 connected, 4 busy, 5 failed */
    public int finalState;
    public int durationInSeconds;

    public IMCallMsg() {
        super(SHOW_TYPE);
    }

    @Override
    public void encode(JSONObject json) {
        try {
            json.put("call_type", callType).put("final_state", finalState).put("duration", durationInSeconds);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void decode(JSONObject json) {
        callType = json.optInt("call_type");
        finalState = json.optInt("final_state");
        durationInSeconds = json.optInt("duration");
    }

    @Override
    public String getPlainText() {
        return callType == 2 ? "[视频通话]" : "[语音通话]";
    }
}
