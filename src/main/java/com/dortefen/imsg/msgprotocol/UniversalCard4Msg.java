/*
 * Card message type built on IMUniversalCard4Msg. decode lets the base class parse the JSON,
 * copies the base fields into m-prefixed string fields, reads wuba_action out of the extend JSON
 * and builds the sub-card list from card_content_array. encode writes the m-fields back under
 * card_* keys, nests the sub-cards and rewrites card_extend with the current action.
 * encodeForSending sends the same payload. Every parse or build error is caught and logged, which
 * leaves the fields set so far in place. The display text with emoji is built lazily and cached.
 */
package com.dortefen.imsg.msgprotocol;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.common.gmacs.msg.data.IMUniversalCard4Msg;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.imsg.chat.view.emoji.EmojiManager;
import com.dortefen.imsg.chat.view.emoji.IEmojiParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UniversalCard4Msg extends IMUniversalCard4Msg {

    /**
     * Type string for this card kind.
     */
    public static final String UNIVERSAL_CARD4 = "universal_card4";

    public String mCardTitle;
    public String mCardPictureUrl;
    public String mCardPictureW;
    public String mCardPictureH;
    public String mCardVersion;
    public String mCardSource;
    public String mCardActionUrl;
    public String mCardActionPcUrl;
    public String mCardExtend;
    public String mCardPrice;
    public String mCardPlace;
    public String mWubaAction;

    /**
     * Null when the array is absent, when its first element is empty, or when any element fails to
     * parse.
     */
    public ArrayList<CardContent> mCardContentArray;
    /**
     * Cache for getPlainTextSpannableStringBuilder. It is built once and not rebuilt if cardTitle
     * changes later.
     */
    private SpannableStringBuilder spannableStringBuilder;

    public static class CardContent {
        public String mCardSubTitle;
        public String mCardSubPictureUrl;
        public String mCardSubPictureW;
        public String mCardSubPictureH;
        public String mCardSubActionUrl;
        public String mCardSubActionPcUrl;
        public String mCardSubExtend;
        public String mCardSubPrice;
        public String mCardSubPlace;
        public String mWubaAction;

        /**
         * Reads flat keys. optString yields an empty string for a missing key, so these fields are
         * never null after a successful decode.
         */
        public void decode(JSONObject json) {
            if (json == null) {
                return;
            }
            try {
                mCardSubTitle = json.optString("card_sub_title");
                mCardSubPictureUrl = json.optString("card_sub_picture_url");
                mCardSubPictureW = json.optString("card_sub_picture_w");
                mCardSubPictureH = json.optString("card_sub_picture_h");
                mCardSubActionUrl = json.optString("card_sub_action_url");
                mCardSubActionPcUrl = json.optString("card_sub_action_pc_url");
                mCardSubExtend = json.optString("card_sub_extend");
                mCardSubPrice = json.optString("card_sub_price");
                mCardSubPlace = json.optString("card_sub_place");
                // The extend value is itself a JSON string. Invalid JSON throws, the error is
                // logged, the fields above stay set, and mWubaAction keeps its previous value.
                if (!TextUtils.isEmpty(mCardSubExtend)) {
                    JSONObject extend = new JSONObject(mCardSubExtend);
                    mWubaAction = extend.optString("wuba_action");
                }
            } catch (Exception e) {
                LOGGER.e("im_wuba", "UniversalCard4Msg:parse", e);
            }
        }
    }

    @Override
    public void decode(JSONObject json) {
        if (json == null) {
            return;
        }
        try {
            // Must run first, because the lines below copy the base fields this call fills.
            super.decode(json);
            mCardTitle = this.cardTitle;
            mCardPictureUrl = this.cardPictureUrl;
            // The concatenation stores the width in string form, for example 300 becomes "300".
            mCardPictureW = "" + this.cardPictureWidth;
            mCardPictureH = "" + this.cardPictureHeight;
            mCardVersion = this.cardVersion;
            mCardSource = this.cardSource;
            mCardActionUrl = this.cardActionUrl;
            mCardActionPcUrl = this.cardActionPcUrl;
            mCardExtend = this.cardExtend;
            mCardPrice = this.cardPrice;
            mCardPlace = this.cardPlace;
            // Same nested parse as in CardContent: wuba_action comes from inside the extend JSON,
            // not from the top level.
            if (!TextUtils.isEmpty(mCardExtend)) {
                JSONObject extend = new JSONObject(mCardExtend);
                mWubaAction = extend.optString("wuba_action");
            }
            // If an earlier step threw, this line is skipped and mCardContentArray keeps its old
            // value.
            mCardContentArray = getCardContentArray(json);
        } catch (Exception e) {
            LOGGER.e("im_wuba", "UniversalCard4Msg:parse", e);
        }
    }

    private ArrayList<CardContent>  getCardContentArray(JSONObject json){
        try {
            // A missing key gives null here, so the method returns null.
            JSONArray jsonArray = json.optJSONArray("card_content_array");
            if(jsonArray!=null){
                ArrayList<CardContent> cardContents;
                int length = jsonArray.length();
                // Only element 0 is checked. An empty array makes getString(0) throw, which is
                // logged and returns null. An empty first string also returns null. A non-object
                // element later in the array throws at getJSONObject, and the whole list is lost.
                if (!TextUtils.isEmpty(jsonArray.getString(0))) {
                    cardContents = new ArrayList<>();
                    for (int i = 0; i < length; i++) {
                        CardContent cardContent =  new CardContent();
                        cardContent.decode(jsonArray.getJSONObject(i));
                        cardContents.add(cardContent);
                    }
                }else{
                    return  null;
                }
                return cardContents;
            }

        } catch (Exception e) {
            LOGGER.e("im_wuba", "UniversalCard4Msg:parse", e);
        }
        return null;
    }

    @Override
    public String getPlainText() {
        // Falls back to a fixed notice text when the title is empty or null.
        return !TextUtils.isEmpty(cardTitle) ? cardTitle : "您收到了一条消息";
    }

    /**
     * 获得默认处理好的文本显示 SpannableStringBuilder
     */
    public SpannableStringBuilder getPlainTextSpannableStringBuilder(Context mContext) {
        // If no emoji parser is available, null is returned and nothing is cached, so a later call
        // tries again.
        if (spannableStringBuilder == null) {
            IEmojiParser emojiParser = EmojiManager.getInstance().getEmojiParser();
            if (emojiParser != null) {
                spannableStringBuilder = new SpannableStringBuilder();
                spannableStringBuilder.append(emojiParser.getExpressionString(getPlainText(), 20));
            }
        }
        return spannableStringBuilder;
    }

    @Override
    public void encode(JSONObject json) {
        try {
            // JSONObject.put with a null value removes the key, so null m-fields are simply left
            // out.
            json.put("card_title", mCardTitle);
            json.put("card_picture_url", mCardPictureUrl);
            json.put("card_picture_w", mCardPictureW);
            json.put("card_picture_h", mCardPictureH);
            json.put("card_version", mCardVersion);
            json.put("card_source", mCardSource);
            json.put("card_action_url", mCardActionUrl);
            json.put("card_action_pc_url", mCardActionPcUrl);
            json.put("card_price", mCardPrice);
            json.put("card_place", mCardPlace);
            // A null or empty list writes no card_content_array key.
            if (null != mCardContentArray && !mCardContentArray.isEmpty()) {
                JSONArray contentJsonArray = new JSONArray();
                for (CardContent content : mCardContentArray) {
                    JSONObject contentJson = new JSONObject();
                    contentJson.put("card_sub_title", content.mCardSubTitle);
                    contentJson.put("card_sub_picture_url", content.mCardSubPictureUrl);
                    contentJson.put("card_sub_picture_w", content.mCardSubPictureW);
                    contentJson.put("card_sub_picture_h", content.mCardSubPictureH);
                    contentJson.put("card_sub_action_url", content.mCardSubActionUrl);
                    contentJson.put("card_sub_action_pc_url", content.mCardSubActionPcUrl);
                    // The sub-card extend goes back as the string it was read from; a changed
                    // mWubaAction on a sub-card is not written into it.
                    contentJson.put("card_sub_extend", content.mCardSubExtend);
                    contentJson.put("card_sub_price", content.mCardSubPrice);
                    contentJson.put("card_sub_place", content.mCardSubPlace);
                    contentJsonArray.put(contentJson);
                }
                 json.put("card_content_array", contentJsonArray);
            }
            // The extend is re-parsed, its wuba_action is replaced by mWubaAction (a null value
            // removes it), and it is written as a nested object rather than a string.
            if (!TextUtils.isEmpty(mCardExtend)) {
                JSONObject extend = new JSONObject(mCardExtend);
                extend.put("wuba_action", mWubaAction);
                json.put("card_extend", extend);
            }
        } catch (Exception e) {
            // An error partway through leaves json holding only the keys written before it.
            LOGGER.e("im_wuba", "UniversalCard4Msg:putInfoToJson", e);
        }
    }

    @Override
    public void encodeForSending(JSONObject json) {
        // Sending uses exactly the same fields as encode.
        encode(json);
    }

}
