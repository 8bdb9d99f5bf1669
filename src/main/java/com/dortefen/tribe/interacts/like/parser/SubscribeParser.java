/*
 * Turns the JSON answer of a follow or unfollow request into a SubscribeBean. Status and message
 * come from the top level. The new follow state, the count text, the existOre flag and an optional
 * red-packet block come from data. A response without data returns a bean with only status and
 * message set.
 */
package com.dortefen.tribe.interacts.like.parser;

import com.dortefen.tribe.base.entity.AbstractParser;
import com.dortefen.tribe.interacts.like.bean.SubscribeBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the answer to a follow / unfollow request: {"status", "message", "data": {"subscribe",
 * "countContent", "existOre", "redPacket": {…}}}.
 */
public class SubscribeParser extends AbstractParser<SubscribeBean> {

    @Override
    public SubscribeBean parse(String content) throws JSONException {
        JSONObject result = new JSONObject(content);
        SubscribeBean bean = new SubscribeBean();
        bean.status = result.optInt("status");
        bean.message = result.optString("message");
        JSONObject data = result.optJSONObject("data");
        if (data == null) {
            return bean;
        }
        bean.subscribe = data.optInt("subscribe");
        bean.countContent = data.optString("countContent");
        // existOre is written only when the key is present, so a missing key keeps the value
        // SubscribeBean starts with instead of forcing false.
        if (data.has("existOre")) {
            bean.existOre = data.optBoolean("existOre");
        }
        JSONObject redPacket = data.optJSONObject("redPacket");
        // redPacketBean is set only when data holds a redPacket object; each of its missing fields
        // becomes an empty string or false.
        if (redPacket != null) {
            SubscribeBean.RedPacketBean packet = new SubscribeBean.RedPacketBean();
            packet.fulltimes = redPacket.optBoolean("fulltimes");
            packet.action = redPacket.optString("action");
            packet.avatar = redPacket.optString("avatar");
            packet.describe = redPacket.optString("describe");
            packet.title = redPacket.optString("title");
            packet.subtitle = redPacket.optString("subtitle");
            packet.uid = redPacket.optString("uid");
            bean.redPacketBean = packet;
        }
        return bean;
    }
}
