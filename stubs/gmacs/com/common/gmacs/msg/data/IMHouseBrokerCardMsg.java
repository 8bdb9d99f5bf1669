// Stand-in for the maker's IM SDK (com.common.gmacs.msg.data.IMHouseBrokerCardMsg): a house broker's card: name
// (title), picture, rating score, introduction, page action and description rows.
// JSON: title, img, score, content, action, description (array of {type, value}).
package com.common.gmacs.msg.data;

import com.common.gmacs.msg.IMMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IMHouseBrokerCardMsg extends IMMessage {

    public static final String SHOW_TYPE = "house_broker_card";

    public String title;
    public String img;
    public String score;
    public String content;
    public String action;
    public JSONArray description = new JSONArray();

    public IMHouseBrokerCardMsg() {
        super(SHOW_TYPE);
    }

    @Override
    public void encode(JSONObject json) {
        try {
            json.put("title", title).put("img", img).put("score", score).put("content", content).put("action", action)
                    .put("description", description);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void decode(JSONObject json) {
        title = json.optString("title");
        img = json.optString("img");
        score = json.optString("score");
        content = json.optString("content");
        action = json.optString("action");
        JSONArray rows = json.optJSONArray("description");
        description = rows == null ? new JSONArray() : rows;
    }

    @Override
    public String getPlainText() {
        return "[经纪人名片]";
    }
}
