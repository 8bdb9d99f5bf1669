// Stand-in for the maker's IM SDK (com.common.gmacs.msg.data.IMTextMsg): the content of a plain text message.
// JSON: {"msg": "..."}.
package com.common.gmacs.msg.data;

import com.common.gmacs.msg.IMMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class IMTextMsg extends IMMessage {

    public static final String SHOW_TYPE = "text";

    public CharSequence mMsg = "";

    public IMTextMsg() {
        super(SHOW_TYPE);
    }

    public IMTextMsg(CharSequence msg) {
        super(SHOW_TYPE);
        mMsg = msg == null ? "" : msg;
    }

    @Override
    public void encode(JSONObject json) {
        try {
            json.put("msg", mMsg == null ? "" : mMsg.toString());
        } catch (JSONException ignored) {
            // the key is a constant and the value a string: put does not fail
        }
    }

    @Override
    public void decode(JSONObject json) {
        mMsg = json.optString("msg");
    }

    @Override
    public String getPlainText() {
        return mMsg == null ? "" : mMsg.toString();
    }
}
