/*
 * Maps the reception message between its JSON body and two public fields: decode fills title and
 * content, encode writes them back, sending reuses encode unchanged, and the message's plain text
 * is its content alone, without the title.
 */
package com.dortefen.car.im;

import com.common.gmacs.msg.IMMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wire form of the dealer's reception message of a car chat: {title, content}.
 */
public class IMCarReceptContent extends IMMessage {
    public String title;
    public String content;

    public IMCarReceptContent() {
        this(IMCarReceptMessage.SHOW_TYPE);
    }

    public IMCarReceptContent(String showType) {
        super(showType);
    }

    @Override
    public void decode(JSONObject data) {
        // optString yields an empty string, not null, for a missing key.
        title = data.optString("title");
        content = data.optString("content");
    }

    @Override
    public void encode(JSONObject data) {
        try {
            data.put("title", title);
            data.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void encodeForSending(JSONObject jsonObject) {
        encode(jsonObject);
    }

    @Override
    public String getPlainText() {
        return content;
    }
}
