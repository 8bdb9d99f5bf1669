/*
 * Evaluation card message: setEvaluateList turns a JSON array of {starId, text} objects into
 * EvaluateCardItem entries that replace evaluateList.
 */
package com.dortefen.imsg.chat.bean;

import com.common.gmacs.parse.message.Message;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 点评卡片消息的Bean
 */
public class EvaluateCardMessage extends ChatBaseMessage {
    public String title;
    public ArrayList<EvaluateCardItem> evaluateList = new ArrayList<>();
    /**
     * This field is declared again here, so it is separate from ChatBaseMessage.message; code that
     * holds the object as a ChatBaseMessage reads the base field instead.
     */
    public Message message;
    public int evaluateId;

    public EvaluateCardMessage() {
        super("evaluate_card");
    }

    public ArrayList<EvaluateCardItem> getEvaluateList() {
        return evaluateList;
    }

    public void setEvaluateList(JSONArray jsonArray) {
        if (jsonArray == null) {
            return;
        }
        // Items go into a local list that is assigned only after the whole loop succeeds. If an
        // entry is not an object, getJSONObject throws and the previous list, which starts empty,
        // stays untouched.
        ArrayList<EvaluateCardItem> evaluateList = new ArrayList<EvaluateCardItem>();
        try {
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                if (json != null) {
                    EvaluateCardItem item = new EvaluateCardItem();
                    item.starId = json.optInt("starId");
                    item.text = json.optString("text");
                    evaluateList.add(item);
                }
            }
            this.evaluateList = evaluateList;
        } catch (Exception e) {
        }
    }

    public static class EvaluateCardItem {
        public int starId;
        public String text;
    }
}
