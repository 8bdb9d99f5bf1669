/*
 * Wire form of the shop card chat message, converting between its public fields and a JSON object.
 * decode fills every field from incoming JSON and encode writes them back under the same keys. The
 * wrapper later copies these fields into the list model that the view holder renders.
 */
package com.dortefen.car.im.shopcard;

import com.common.gmacs.msg.IMMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class IMCarShopCardMessage extends IMMessage {
    public String shop_name;
    public String shop_id;
    public String user_name;
    public String user_phone;
    public String shop_address;
    public String address_icon;
    public String address_action;
    public String shop_action;
    public String customerType;
    public JSONObject tokens;

    public IMCarShopCardMessage() {
        super("ershouche_cheshangtong_shop_card");
    }

    public IMCarShopCardMessage(String type) {
        super("ershouche_cheshangtong_shop_card");
    }

    /**
     * optString gives an empty string, not null, when a key is missing, so every String field is
     * non-null after decode.
     */
    @Override
    public void decode(JSONObject data) {
        shop_name = data.optString("shop_name");
        shop_id = data.optString("shop_id");
        user_name = data.optString("user_name");
        user_phone = data.optString("user_phone");
        shop_address = data.optString("shop_address");
        address_icon = data.optString("address_icon");
        address_action = data.optString("address_action");
        shop_action = data.optString("shop_action");
        customerType = data.optString("customerType");
        // The JSON key is the capitalised Tokens while the field is lowercase; optJSONObject
        // leaves tokens null when the key is missing or is not an object.
        tokens = data.optJSONObject("Tokens");
    }

    @Override
    public void encode(JSONObject data) {
        // In org.json, putting a null value removes the key instead of storing it, so fields that
        // were never set are simply absent from the output.
        try {
            data.put("shop_name", shop_name);
            data.put("shop_id", shop_id);
            data.put("user_name", user_name);
            data.put("user_phone", user_phone);
            data.put("shop_address", shop_address);
            data.put("address_icon", address_icon);
            data.put("address_action", address_action);
            data.put("shop_action", shop_action);
            data.put("customerType", customerType);
            data.put("Tokens", tokens);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void encodeForSending(JSONObject jsonObject) {

    }

    @Override
    public String getPlainText() {
        return null;
    }
}
