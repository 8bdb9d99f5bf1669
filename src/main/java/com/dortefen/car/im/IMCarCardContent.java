/*
 * Converts the car card's message body between JSON and fields: decode reads each key and encode
 * writes the same keys back. Sending uses that same encoding. Absent keys decode to "".
 * getPlainText gives the card's text-only form: the [车源] prefix followed by the title.
 */
package com.dortefen.car.im;

import com.common.gmacs.msg.IMMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wire form of the used-car card of a car chat (show type {@link IMCarCardMessage#SHOW_TYPE}):
 * {infoid, cateid, title, pic, price, desc, action}.
 */
public class IMCarCardContent extends IMMessage {
    public String infoId;
    public String cateId;
    public String title;
    public String picUrl;
    public String price;
    public String desc;
    public String action;

    public IMCarCardContent() {
        super(IMCarCardMessage.SHOW_TYPE);
    }

    @Override
    public void decode(JSONObject data) {
        infoId = data.optString("infoid");
        cateId = data.optString("cateid");
        title = data.optString("title");
        picUrl = data.optString("pic");
        price = data.optString("price");
        desc = data.optString("desc");
        action = data.optString("action");
    }

    @Override
    public void encode(JSONObject data) {
        // put with a null field removes that key instead of writing a null, so a card without a
        // title encodes with no "title" key.
        try {
            data.put("infoid", infoId);
            data.put("cateid", cateId);
            data.put("title", title);
            data.put("pic", picUrl);
            data.put("price", price);
            data.put("desc", desc);
            data.put("action", action);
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
        // A null title gives just the prefix, "[车源]".
        return "[车源]" + (title == null ? "" : title);
    }
}
