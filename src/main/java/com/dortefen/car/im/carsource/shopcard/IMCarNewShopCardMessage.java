/*
 * Wire form of the shop card: decode reads the title, subtitle, shop name, phone info and bottom
 * items from the message JSON, and encode writes the same fields back. Items are parsed with
 * fastjson from the raw string of the items field.
 */
package com.dortefen.car.im.carsource.shopcard;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.common.gmacs.msg.IMMessage;
import com.dortefen.car.im.carsource.IMCarSourceItem;
import com.dortefen.car.im.carsource.IMCarSourceTelInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IMCarNewShopCardMessage  extends IMMessage {

    public String title;                //车源卡片主标题（包名称）
    public String subtitle;             //车源卡片副标题
    public String shopName;             //店铺名称
    public IMCarSourceTelInfo tel_info; //车源电话显示icon对象
    public List<IMCarSourceItem> items; //卡片底部信息

    public IMCarNewShopCardMessage() {
        super("ershouche_shop_card");
    }

    /**
     * The showType argument is ignored, so both constructors set the same type.
     */
    public IMCarNewShopCardMessage(String showType) {
        super("ershouche_shop_card");
    }

    @Override
    public void decode(JSONObject jsonObject) {
        title = jsonObject.optString("title");
        subtitle = jsonObject.optString("subtitle");
        shopName = jsonObject.optString("shopName");
        JSONObject telInfoObj = jsonObject.optJSONObject("tel_info");
        // tel_info is set after every decode, even when the JSON has no tel_info object, in which
        // case its fields are left unset.
        IMCarSourceTelInfo telInfo = new IMCarSourceTelInfo();
        if (telInfoObj != null) {
            telInfo.icon = telInfoObj.optString("icon");
            telInfo.action = telInfoObj.optString("action");
        }
        tel_info = telInfo;
        String itemsString = jsonObject.optString("items");
        // When items is missing, optString returns an empty string and items keeps its previous
        // value.
        if (!TextUtils.isEmpty(itemsString)) {
            items = JSON.parseArray(itemsString, IMCarSourceItem.class);
        }

    }

    @Override
    public void encode(JSONObject jsonObject) {
        try {
            jsonObject.put("title", title);
            jsonObject.put("subtitle", subtitle);
            jsonObject.put("shopName", shopName);
            // A null tel_info or items is passed to put as null, and org.json's put with a null
            // value removes that key.
            jsonObject.put("tel_info", tel_info == null ? null
                    : new JSONObject().put("icon", tel_info.icon).put("action", tel_info.action));
            jsonObject.put("items", items == null ? null : new JSONArray(JSON.toJSONString(items)));
        } catch (JSONException e) {
            // On failure, the fields written before the exception stay in jsonObject.
            e.printStackTrace();
        }
    }

    @Override
    public void encodeForSending(JSONObject jsonObject) {

    }

    @Override
    public String getPlainText() {
        return null;
    }
}
