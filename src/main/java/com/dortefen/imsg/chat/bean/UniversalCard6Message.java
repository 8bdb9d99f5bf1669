/*
 * Card type six message holding text content and a list of buttons. convertCardButtonItem copies
 * the SDK's CardButtonItem list into CardButton records, and each button's getWubaAction reads one
 * key from its JSON extend string. Its own extra field is separate from ChatBaseMessage.extra, so
 * which one is read depends on the reference type used.
 */
package com.dortefen.imsg.chat.bean;

import android.text.TextUtils;

import com.common.gmacs.msg.data.IMUniversalCard6Msg;
import com.dortefen.commons.log.LOGGER;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * consultingCard	咨询卡片(业务)／card6
 */
public class UniversalCard6Message extends AbsUniversalCardMessage {


    private static final String TAG = UniversalCard6Message.class.getSimpleName();
    //可扩展字段
    public String extra;
    public String type;
    public String cardSubContent;
    public List<CardButton> cardButtonList;

    public UniversalCard6Message() {
        super("universal_card6");
    }

    public static class CardButton {

        public String cardSubBtnId;
        public String cardSubBtnTitle;
        public String cardSubBtnUrl;
        public String cardSubBtnExtend;


        /**
         * 转换列表
         */
        public static List<CardButton> convertCardButtonItem(List<IMUniversalCard6Msg.CardButtonItem> card_button) {
            // Null or empty input gives null, so cardButtonList must be null-checked.
            if (card_button == null || card_button.size() == 0) {
                return null;
            }
            List<CardButton> cardButtons = new ArrayList<>();
            CardButton cardButton;
            // Order is kept: the n-th SDK button becomes the n-th CardButton.
            for (IMUniversalCard6Msg.CardButtonItem item : card_button) {
                cardButton = new CardButton();
                cardButton.cardSubBtnId = item.cardSubBtnId;
                cardButton.cardSubBtnTitle = item.cardSubBtnTitle;
                cardButton.cardSubBtnUrl = item.cardSubBtnUrl;
                cardButton.cardSubBtnExtend = item.cardSubBtnExtend;
                cardButtons.add(cardButton);
            }
            return cardButtons;
        }

        public String getWubaAction() {
            String wubaAction = "";
            // An empty extend, invalid JSON (logged under TAG) or a missing key all give an empty
            // string; {"wuba_action":"go"} gives "go".
            if (!TextUtils.isEmpty(cardSubBtnExtend)) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(cardSubBtnExtend);
                } catch (JSONException e) {
                    LOGGER.e(TAG, "UniversalCard6Message.CardButton getWubaAction catch exception: ", e);
                }

                if (jsonObject != null) {
                    wubaAction = jsonObject.optString("wuba_action");
                }
            }
            return wubaAction;
        }
    }
}
