// Stand-in for the maker's IM SDK (com.common.gmacs.msg.data.IMModifyMsg): a notice that a message was
// modified: the text shown in its place and the show type of the original message.
// JSON: {"replaced_msg_text": "...", "origin_msg_type": "text"}.
package com.common.gmacs.msg.data;

import com.common.gmacs.msg.IMMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class IMModifyMsg extends IMMessage {

    public static final String SHOW_TYPE = "modify_msg";
    public static final String TEXT_TYPE = "text";

    public CharSequence replacedMessageText = "";
    public String originMessageType;

    public IMModifyMsg() {
        super(SHOW_TYPE);
    }

    public boolean isOriginMessageTextType() {
        return TEXT_TYPE.equals(originMessageType);
    }

    @Override
    public void encode(JSONObject json) {
        try {
            json.put("replaced_msg_text", replacedMessageText == null ? "" : replacedMessageText.toString());
            json.putOpt("origin_msg_type", originMessageType);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void decode(JSONObject json) {
        if (json == null) {
            return;
        }
        replacedMessageText = json.optString("replaced_msg_text");
        originMessageType = json.optString("origin_msg_type", null);
    }

    @Override
    public String getPlainText() {
        return replacedMessageText == null ? "" : replacedMessageText.toString();
    }
}
