// Stand-in for the maker's IM SDK (com.common.gmacs.msg.data.IMUniversalCard6Msg): a card with content text and
// buttons. JSON: card_title, card_sub_content and card_button_array of objects with card_sub_btn_id,
// card_sub_btn_title, card_sub_btn_url and card_sub_btn_extend.
package com.common.gmacs.msg.data;

import com.common.gmacs.msg.IMMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class IMUniversalCard6Msg extends IMMessage {

    public static final String SHOW_TYPE = "universal_card6";

    public static class CardButtonItem {
        public String cardSubBtnId;
        public String cardSubBtnTitle;
        public String cardSubBtnUrl;
        public String cardSubBtnExtend;
    }

    public String cardTitle;
    public String cardSubContent;
    public List<CardButtonItem> cardButtonArray;

    public IMUniversalCard6Msg() {
        super(SHOW_TYPE);
    }

    @Override
    public void decode(JSONObject json) {
        if (json == null) {
            return;
        }
        cardTitle = json.optString("card_title");
        cardSubContent = json.optString("card_sub_content");
        JSONArray array = json.optJSONArray("card_button_array");
        if (array == null) {
            cardButtonArray = null;
            return;
        }
        cardButtonArray = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o == null) {
                continue;
            }
            CardButtonItem item = new CardButtonItem();
            item.cardSubBtnId = o.optString("card_sub_btn_id");
            item.cardSubBtnTitle = o.optString("card_sub_btn_title");
            item.cardSubBtnUrl = o.optString("card_sub_btn_url");
            item.cardSubBtnExtend = o.optString("card_sub_btn_extend");
            cardButtonArray.add(item);
        }
    }

    @Override
    public void encode(JSONObject json) {
        try {
            json.put("card_title", cardTitle).put("card_sub_content", cardSubContent);
            if (cardButtonArray != null) {
                JSONArray array = new JSONArray();
                for (CardButtonItem item : cardButtonArray) {
                    array.put(new JSONObject().put("card_sub_btn_id", item.cardSubBtnId)
                            .put("card_sub_btn_title", item.cardSubBtnTitle)
                            .put("card_sub_btn_url", item.cardSubBtnUrl)
                            .put("card_sub_btn_extend", item.cardSubBtnExtend));
                }
                json.put("card_button_array", array);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String getPlainText() {
        return "[" + (cardTitle == null ? "" : cardTitle) + "]";
    }
}
