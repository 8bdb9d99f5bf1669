// Stand-in for the maker's IM SDK (com.common.gmacs.msg.data.IMUniversalCard4Msg): a card with title, picture,
// action, price, place and sub-cards. JSON keys: card_title, card_picture_url, card_picture_w, card_picture_h,
// card_version, card_source, card_action_url, card_action_pc_url, card_extend, card_price, card_place and
// card_content_array (objects with the same keys under card_sub_*).
package com.common.gmacs.msg.data;

import com.common.gmacs.msg.IMMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IMUniversalCard4Msg extends IMMessage {

    public static final String SHOW_TYPE = "universal_card4";

    public static class CardContentItem {
        public String cardSubTitle;
        public String cardSubPictureUrl;
        public int cardSubPictureWidth;
        public int cardSubPictureHeight;
        public String cardSubActionUrl;
        public String cardSubActionPcUrl;
        public String cardSubExtend;
        public String cardSubPrice;
        public String cardSubPlace;

        void decode(JSONObject json) {
            cardSubTitle = json.optString("card_sub_title");
            cardSubPictureUrl = json.optString("card_sub_picture_url");
            cardSubPictureWidth = json.optInt("card_sub_picture_w");
            cardSubPictureHeight = json.optInt("card_sub_picture_h");
            cardSubActionUrl = json.optString("card_sub_action_url");
            cardSubActionPcUrl = json.optString("card_sub_action_pc_url");
            cardSubExtend = json.optString("card_sub_extend");
            cardSubPrice = json.optString("card_sub_price");
            cardSubPlace = json.optString("card_sub_place");
        }

        JSONObject encode() throws JSONException {
            return new JSONObject()
                    .put("card_sub_title", cardSubTitle)
                    .put("card_sub_picture_url", cardSubPictureUrl)
                    .put("card_sub_picture_w", cardSubPictureWidth)
                    .put("card_sub_picture_h", cardSubPictureHeight)
                    .put("card_sub_action_url", cardSubActionUrl)
                    .put("card_sub_action_pc_url", cardSubActionPcUrl)
                    .put("card_sub_extend", cardSubExtend)
                    .put("card_sub_price", cardSubPrice)
                    .put("card_sub_place", cardSubPlace);
        }
    }

    public String cardTitle;
    public String cardPictureUrl;
    public int cardPictureWidth;
    public int cardPictureHeight;
    public String cardVersion;
    public String cardSource;
    public String cardActionUrl;
    public String cardActionPcUrl;
    public String cardExtend;
    public String cardPrice;
    public String cardPlace;
    public CardContentItem[] cardContentArray;

    public IMUniversalCard4Msg() {
        super(SHOW_TYPE);
    }

    @Override
    public void decode(JSONObject json) {
        if (json == null) {
            return;
        }
        cardTitle = json.optString("card_title");
        cardPictureUrl = json.optString("card_picture_url");
        cardPictureWidth = json.optInt("card_picture_w");
        cardPictureHeight = json.optInt("card_picture_h");
        cardVersion = json.optString("card_version");
        cardSource = json.optString("card_source");
        cardActionUrl = json.optString("card_action_url");
        cardActionPcUrl = json.optString("card_action_pc_url");
        cardExtend = json.optString("card_extend");
        cardPrice = json.optString("card_price");
        cardPlace = json.optString("card_place");
        JSONArray array = json.optJSONArray("card_content_array");
        if (array == null) {
            cardContentArray = null;
            return;
        }
        java.util.List<CardContentItem> items = new java.util.ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                CardContentItem content = new CardContentItem();
                content.decode(item);
                items.add(content);
            }
        }
        cardContentArray = items.toArray(new CardContentItem[0]);
    }

    @Override
    public void encode(JSONObject json) {
        try {
            json.put("card_title", cardTitle).put("card_picture_url", cardPictureUrl)
                    .put("card_picture_w", cardPictureWidth).put("card_picture_h", cardPictureHeight)
                    .put("card_version", cardVersion).put("card_source", cardSource)
                    .put("card_action_url", cardActionUrl).put("card_action_pc_url", cardActionPcUrl)
                    .put("card_extend", cardExtend).put("card_price", cardPrice).put("card_place", cardPlace);
            if (cardContentArray != null) {
                JSONArray array = new JSONArray();
                for (CardContentItem item : cardContentArray) {
                    array.put(item.encode());
                }
                json.put("card_content_array", array);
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
