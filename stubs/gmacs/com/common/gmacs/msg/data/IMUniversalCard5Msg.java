// Stand-in for the maker's IM SDK (com.common.gmacs.msg.data.IMUniversalCard5Msg): a card of sub-cards with
// content text and labels. JSON: card_title and card_content_array of objects with card_sub_title,
// card_sub_content, card_sub_picture_url, card_sub_picture_w, card_sub_picture_h, card_sub_action_url,
// card_sub_action_pc_url, card_sub_extend, card_sub_price, card_sub_place and card_labels (array of strings).
package com.common.gmacs.msg.data;

import com.common.gmacs.msg.IMMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class IMUniversalCard5Msg extends IMMessage {

    public static final String SHOW_TYPE = "universal_card5";

    public static class CardContentItem {
        public String cardSubTitle;
        public String cardSubContent;
        public String cardSubPictureUrl;
        public int cardSubPictureWidth;
        public int cardSubPictureHeight;
        public String cardSubActionUrl;
        public String cardSubActionPcUrl;
        public String cardSubExtend;
        public String cardSubPrice;
        public String cardSubPlace;
        public JSONArray cardLabels;
    }

    public String cardTitle;
    public List<CardContentItem> cardContentArray;

    public IMUniversalCard5Msg() {
        super(SHOW_TYPE);
    }

    @Override
    public void decode(JSONObject json) {
        if (json == null) {
            return;
        }
        cardTitle = json.optString("card_title");
        JSONArray array = json.optJSONArray("card_content_array");
        if (array == null) {
            cardContentArray = null;
            return;
        }
        cardContentArray = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o == null) {
                continue;
            }
            CardContentItem item = new CardContentItem();
            item.cardSubTitle = o.optString("card_sub_title");
            item.cardSubContent = o.optString("card_sub_content");
            item.cardSubPictureUrl = o.optString("card_sub_picture_url");
            item.cardSubPictureWidth = o.optInt("card_sub_picture_w");
            item.cardSubPictureHeight = o.optInt("card_sub_picture_h");
            item.cardSubActionUrl = o.optString("card_sub_action_url");
            item.cardSubActionPcUrl = o.optString("card_sub_action_pc_url");
            item.cardSubExtend = o.optString("card_sub_extend");
            item.cardSubPrice = o.optString("card_sub_price");
            item.cardSubPlace = o.optString("card_sub_place");
            item.cardLabels = o.optJSONArray("card_labels");
            cardContentArray.add(item);
        }
    }

    @Override
    public void encode(JSONObject json) {
        try {
            json.put("card_title", cardTitle);
            if (cardContentArray != null) {
                JSONArray array = new JSONArray();
                for (CardContentItem item : cardContentArray) {
                    array.put(new JSONObject()
                            .put("card_sub_title", item.cardSubTitle)
                            .put("card_sub_content", item.cardSubContent)
                            .put("card_sub_picture_url", item.cardSubPictureUrl)
                            .put("card_sub_picture_w", item.cardSubPictureWidth)
                            .put("card_sub_picture_h", item.cardSubPictureHeight)
                            .put("card_sub_action_url", item.cardSubActionUrl)
                            .put("card_sub_action_pc_url", item.cardSubActionPcUrl)
                            .put("card_sub_extend", item.cardSubExtend)
                            .put("card_sub_price", item.cardSubPrice)
                            .put("card_sub_place", item.cardSubPlace)
                            .putOpt("card_labels", item.cardLabels));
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
