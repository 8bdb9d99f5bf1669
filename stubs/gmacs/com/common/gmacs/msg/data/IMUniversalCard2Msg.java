// Stand-in for the maker's IM SDK (com.common.gmacs.msg.data.IMUniversalCard2Msg): a listing card with title,
// content, picture, price, place, labels and its action. JSON keys: card_title, card_content, card_picture_url,
// card_picture_w, card_picture_h, card_version, card_source, card_action_url, card_action_pc_url, card_extend,
// card_price, card_place and card_labels (array of strings).
package com.common.gmacs.msg.data;

import com.common.gmacs.msg.IMMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IMUniversalCard2Msg extends IMMessage {

    public static final String SHOW_TYPE = "universal_card2";

    public String cardTitle;
    public String cardContent;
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
    public JSONArray cardLabels;

    public IMUniversalCard2Msg() {
        super(SHOW_TYPE);
    }

    @Override
    public void decode(JSONObject json) {
        if (json == null) {
            return;
        }
        cardTitle = json.optString("card_title");
        cardContent = json.optString("card_content");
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
        cardLabels = json.optJSONArray("card_labels");
    }

    @Override
    public void encode(JSONObject json) {
        try {
            json.put("card_title", cardTitle).put("card_content", cardContent)
                    .put("card_picture_url", cardPictureUrl)
                    .put("card_picture_w", cardPictureWidth).put("card_picture_h", cardPictureHeight)
                    .put("card_version", cardVersion).put("card_source", cardSource)
                    .put("card_action_url", cardActionUrl).put("card_action_pc_url", cardActionPcUrl)
                    .put("card_extend", cardExtend).put("card_price", cardPrice).put("card_place", cardPlace)
                    .putOpt("card_labels", cardLabels);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String getPlainText() {
        return "[" + (cardTitle == null ? "" : cardTitle) + "]";
    }
}
