/*
 * Wire form of the car-source card. encode writes the five fields into the outgoing JSON, and
 * decode fills them back from a received object. The question field travels as a nested object,
 * and its list is rebuilt with fastjson into item beans. The wrapper later copies these fields
 * onto the list-side message.
 */
package com.dortefen.car.im.carsource.sourcecard;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.common.gmacs.msg.IMMessage;
import com.dortefen.car.im.carsource.IMCarSourceItem;
import com.dortefen.car.im.carsource.QuestionBean;

import org.json.JSONException;
import org.json.JSONObject;

public class IMCarSourceCardMessage extends IMMessage {

    public String title;

    public String price;

    public String priceUnit;

    public String picUrl;

    public QuestionBean question;

    public IMCarSourceCardMessage() {
        super("ershouche_dealerscarsource_card");
    }

    public IMCarSourceCardMessage(String showType) {
        super("ershouche_dealerscarsource_card");
    }

    @Override
    public void encode(JSONObject obj) {
        try {
            obj.put("title", title);
            obj.put("price", price);
            obj.put("priceUnit", priceUnit);
            obj.put("picUrl", picUrl);
            // A null question is written as JSON null; otherwise the bean is serialised with
            // fastjson and reparsed, so it nests as an object rather than a string.
            obj.put("question", question == null ? null : new JSONObject(JSON.toJSONString(question)));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void decode(JSONObject json) {
        title = json.optString("title");
        price = json.optString("price");
        priceUnit = json.optString("priceUnit");
        picUrl = json.optString("picUrl");
        // Absent keys decode as empty strings through optString, and question keeps its previous
        // value unless a nested object is present.
        JSONObject questionJson = json.optJSONObject("question");
        if (questionJson != null) {
            QuestionBean questionBean = new QuestionBean();
            questionBean.title = questionJson.optString("title");
            String listStr = questionJson.optString("list");
            if (!TextUtils.isEmpty(listStr)) {
                questionBean.list = JSON.parseArray(listStr,IMCarSourceItem.class);
            }
            question = questionBean;
        }
    }

    @Override
    public void encodeForSending(JSONObject json) {

    }

    @Override
    public String getPlainText() {
        return null;
    }
}
