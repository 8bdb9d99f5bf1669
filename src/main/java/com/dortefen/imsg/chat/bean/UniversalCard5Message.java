/*
 * Card type five message: convertCardContentItem maps each SDK CardContentItem into a CardContent,
 * including a label list that getSubLabels builds from the item's JSON array. getWubaAction reads
 * the "wuba_action" key from a content's extend string. JSON parse errors are logged under TAG
 * instead of being thrown.
 */
package com.dortefen.imsg.chat.bean;

import android.text.TextUtils;

import com.common.gmacs.msg.data.IMUniversalCard5Msg;
import com.dortefen.commons.log.LOGGER;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * consultingCard	咨询卡片(业务)／card5
 */
public class UniversalCard5Message extends AbsUniversalCardMessage {


    private static final String TAG = UniversalCard5Message.class.getSimpleName();
    public List<CardContent> cardContentList;

    public UniversalCard5Message() {
        super("universal_card5");
    }

    public static class CardContent {

        public String cardSubTitle;
        public String cardSubContent;
        public String cardSubPictureUrl;
        public int cardSubPictureW;
        public int cardSubPictureH;
        public String cardSubActionUrl;
        public String cardSubActionPcUrl;
        public String cardSubExtend;
        public String cardSubPrice;
        public String cardSubPlace;
        public List<String> cardSubLabels;

        /**
         * 转换列表
         */
        public static List<CardContent> convertCardContentItem(List<IMUniversalCard5Msg.CardContentItem> card_content) {
            // A null or empty list gives null rather than an empty list.
            if (card_content == null || card_content.size() == 0) {
                return null;
            }
            List<CardContent> cardContentList = new ArrayList<>();
            CardContent cardContent;
            for (IMUniversalCard5Msg.CardContentItem item : card_content) {
                cardContent = new CardContent();

                cardContent.cardSubTitle = item.cardSubTitle;
                cardContent.cardSubContent = item.cardSubContent;
                cardContent.cardSubPictureUrl = item.cardSubPictureUrl;
                // Width and height are copied into the shorter W and H fields.
                cardContent.cardSubPictureW = item.cardSubPictureWidth;
                cardContent.cardSubPictureH = item.cardSubPictureHeight;
                cardContent.cardSubActionUrl = item.cardSubActionUrl;
                cardContent.cardSubActionPcUrl = item.cardSubActionPcUrl;
                cardContent.cardSubExtend = item.cardSubExtend;
                cardContent.cardSubPrice = item.cardSubPrice;
                cardContent.cardSubPlace = item.cardSubPlace;
                // Labels are filtered separately for each item; an item with no labels gets null
                // here.
                cardContent.cardSubLabels = getSubLabels(item.cardLabels);

                cardContentList.add(cardContent);
            }
            return cardContentList;
        }

        /**
         * 解析标签列表
         */
        private static List<String> getSubLabels(JSONArray cardLabels) {
            // Null or empty input gives null, but an array whose entries are all empty gives an
            // empty list, so callers see two different "no labels" values.
            if (cardLabels == null || cardLabels.length() == 0) {
                return null;
            }
            List<String> labels = new ArrayList<>();
            // size is read once before the loop. For ["a", "", "b"] the result is ["a", "b"].
            for (int i = 0, size = cardLabels.length(); i < size; ++i) {
                String label;
                try {
                    label = cardLabels.getString(i);
                    // 去除可能空的数据
                    if (!TextUtils.isEmpty(label)) {
                        labels.add(label);
                    }
                } catch (JSONException e) {
                    // An entry that getString rejects is logged and skipped; later entries are
                    // still read.
                    LOGGER.e(TAG, "UniversalCard5Message.CardContent getSubLabels catch exception: ", e);
                }
            }
            return labels;
        }

        /**
         * Same rule as UniversalCard4Message.CardContent: an empty, unparseable or key-less extend
         * gives an empty string, and {"wuba_action":"go"} gives "go".
         */
        public String getWubaAction() {
            String wubaAction = "";
            if (!TextUtils.isEmpty(cardSubExtend)) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(cardSubExtend);
                } catch (JSONException e) {
                    // Logging is the only handling; the method then returns the empty default.
                    LOGGER.e(TAG, "UniversalCard5Message.CardContent getWubaAction catch exception: ", e);
                }

                if (jsonObject != null) {
                    wubaAction = jsonObject.optString("wuba_action");
                }
            }
            return wubaAction;
        }
    }
}
