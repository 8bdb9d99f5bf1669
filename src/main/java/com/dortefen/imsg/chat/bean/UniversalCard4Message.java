/*
 * Card type four message: convertCardContentItem copies the SDK's CardContentItem array into
 * CardContent records held in cardContentList. Each record's getWubaAction reads one key out of
 * its JSON extend string. JSON parse failures are logged under TAG and become empty results
 * instead of exceptions.
 */
package com.dortefen.imsg.chat.bean;

import android.text.TextUtils;

import com.common.gmacs.msg.data.IMUniversalCard4Msg;
import com.dortefen.commons.log.LOGGER;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台管理扩展协议consultingCard	咨询卡片(业务)／card4 卡片封装
 */
public class UniversalCard4Message extends AbsUniversalCardMessage {

    private static final String TAG = UniversalCard4Message.class.getSimpleName();

    public List<CardContent> cardContentList;

    public UniversalCard4Message() {
        super("universal_card4");
    }

    public static class CardContent {

        public String cardSubTitle;
        public String cardSubPictureUrl;
        public int cardSubPictureW;
        public int cardSubPictureH;
        public String cardSubActionUrl;
        public String cardSubActionPcUrl;
        public String cardSubExtend;
        public String cardSubPrice;
        public String cardSubPlace;

        /**
         * 转换列表
         */
        public static List<CardContent> convertCardContentItem(IMUniversalCard4Msg.CardContentItem[] card_content) {
            // A null or empty array gives null, not an empty list, so callers must null-check
            // cardContentList.
            if (card_content == null || card_content.length == 0) {
                return null;
            }
            List<CardContent> cardContentList = new ArrayList<>();
            CardContent cardContent;
            for (IMUniversalCard4Msg.CardContentItem item : card_content) {
                cardContent = new CardContent();

                cardContent.cardSubTitle = item.cardSubTitle;
                cardContent.cardSubPictureUrl = item.cardSubPictureUrl;
                // The SDK's cardSubPictureWidth and cardSubPictureHeight are stored under the
                // shorter W and H names.
                cardContent.cardSubPictureW = item.cardSubPictureWidth;
                cardContent.cardSubPictureH = item.cardSubPictureHeight;
                cardContent.cardSubActionUrl = item.cardSubActionUrl;
                cardContent.cardSubActionPcUrl = item.cardSubActionPcUrl;
                cardContent.cardSubExtend = item.cardSubExtend;
                cardContent.cardSubPrice = item.cardSubPrice;
                cardContent.cardSubPlace = item.cardSubPlace;

                cardContentList.add(cardContent);
            }
            return cardContentList;
        }

        /**
         * Returns an empty string when cardSubExtend is empty, is not valid JSON, or lacks the
         * key. For example, {"wuba_action":"go"} gives "go".
         */
        public String getWubaAction() {
            String wubaAction = "";
            if (!TextUtils.isEmpty(cardSubExtend)) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(cardSubExtend);
                } catch (JSONException e) {
                    // The failure is only logged; jsonObject stays null and the empty default is
                    // returned.
                    LOGGER.e(TAG, "UniversalCard4Message.CardContent getWubaAction catch exception: ", e);
                }

                if (jsonObject != null) {
                    // optString also gives an empty string when the key is absent.
                    wubaAction = jsonObject.optString("wuba_action");
                }
            }
            return wubaAction;
        }
    }
}
