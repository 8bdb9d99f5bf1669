/*
 * Chat-list model of a shop card message. It holds the same shop, contact, link and token fields
 * as the wire message so that the view holder can bind them, and it passes the shared card type
 * string to its base.
 */
package com.dortefen.car.im.shopcard;

import com.dortefen.imsg.chat.bean.ChatBaseMessage;

import org.json.JSONObject;

public class IMCarShopCardBaseMessage extends ChatBaseMessage {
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

    public IMCarShopCardBaseMessage() {
        super("ershouche_cheshangtong_shop_card");
    }
}
