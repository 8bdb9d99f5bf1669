package com.dortefen.imsg.msgprotocol;

import com.common.gmacs.msg.IMMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Content of a rating card message: its title, the choices ([{starId, text}]) and the choice the
 * user made (evaluateID, 1-based; 0 none yet).
 * JSON: {"title": .., "evaluate_list": [..], "evaluate_id": ..}.
 */
public class EvaluateCardMsg extends IMMessage {

    public static final String SHOW_TYPE = "evaluate_card";

    public String title;
    public JSONArray evaluateList;
    public int evaluateID;

    public EvaluateCardMsg() {
        super(SHOW_TYPE);
    }

    @Override
    public void encode(JSONObject json) {
        try {
            json.put("title", title == null ? "" : title);
            json.put("evaluate_list", evaluateList == null ? new JSONArray() : evaluateList);
            json.put("evaluate_id", evaluateID);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void decode(JSONObject json) {
        title = json.optString("title");
        evaluateList = json.optJSONArray("evaluate_list");
        evaluateID = json.optInt("evaluate_id");
    }

    @Override
    public String getPlainText() {
        return "[评价]";
    }
}
