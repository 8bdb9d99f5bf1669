/*
 * Builds a CarMerchantInfoBean from a fastjson object that holds two optional sections, shopinfo
 * and merchantinfo, plus an optional title. Both sections share helpers: parseButton reads the
 * button and floorprice objects, each with an action and an info_list of price items, and
 * CommonParser turns tag strings into tag lists. The shop section also carries infoList, which is
 * read again as text with org.json, and a userinfo list. fastjson returns null for missing keys,
 * so most fields are simply left null.
 */
package com.dortefen.car.detailjsonparser;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dortefen.car.detailjsonparser.common.CommonParser;
import com.dortefen.car.model.CarMerchantInfoBean;
import com.dortefen.car.model.DCollectContactBarBean;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.lib.transfer.TransferBean;
import com.dortefen.tradeline.detail.controller.DCtrl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class CarMerchantInfoParser extends DBaseCtrlJsonParser {


    public CarMerchantInfoParser(DCtrl ctrl) {
        super(ctrl);
    }

    @Override
    public DCtrl parser(JSONObject oriJson) {

        CarMerchantInfoBean bean = new CarMerchantInfoBean();

        // Each section is parsed only when present; otherwise shopInfo or merchantInfo stays null.
        JSONObject shopInfoJson = oriJson.getJSONObject("shopinfo");
        if (shopInfoJson != null) {
            parseShopInfo(bean, shopInfoJson);
        }

        JSONObject merchantInfoJson = oriJson.getJSONObject("merchantinfo");
        if (merchantInfoJson != null) {
            bean.merchantInfo = parseMerchant(merchantInfoJson);
        }

        // containsKey guards title, so a missing key keeps the bean's default title instead of
        // overwriting it with null.
        if (oriJson.containsKey("title")) {
            bean.title = oriJson.getString("title");
        }

        return super.attachBean(bean);
    }

    /*
     * 解析shopInfo数据
     */
    private void parseShopInfo(CarMerchantInfoBean bean, JSONObject shopInfoJson) {

        CarMerchantInfoBean.ShopInfo shopInfo = new CarMerchantInfoBean.ShopInfo();
        shopInfo.icon = shopInfoJson.getString("icon");
        shopInfo.label = shopInfoJson.getString("label");
        shopInfo.name = shopInfoJson.getString("name");
        shopInfo.desc = shopInfoJson.getString("desc");
        shopInfo.commentscore = shopInfoJson.getString("commentscore");
        shopInfo.commentcount = shopInfoJson.getString("commentcount");
        shopInfo.defaulttext = shopInfoJson.getString("defaulttext");
        shopInfo.counttext = shopInfoJson.getString("counttext");

        String tags = shopInfoJson.getString("tags");
        // tags is read as a string, so a JSON array here is passed on as its text.
        shopInfo.merchantTags = CommonParser.parseTags(tags);
        // button and floorprice have the same shape and use the same helper; each is null when its
        // key is missing.
        shopInfo.button = parseButton(shopInfoJson, "button");
        // The infoList value goes through its string form, so the String overload of parseInfoList
        // handles it, not the JSONArray overload used for button lists.
        shopInfo.infoList = parseInfoList(shopInfoJson.getString("infoList"));

        shopInfo.floorprice = parseButton(shopInfoJson, "floorprice");
        shopInfo.userInfos = parseUsrInfo(shopInfoJson);
        bean.shopInfo = shopInfo;

    }

    /**
     * 解析merchantinfo数据
     */
    private CarMerchantInfoBean.MerchantInfo parseMerchant(JSONObject merchantInfoJson) {
        CarMerchantInfoBean.MerchantInfo merchantInfo = new CarMerchantInfoBean.MerchantInfo();
        merchantInfo.name = merchantInfoJson.getString("name");
        merchantInfo.icon = merchantInfoJson.getString("icon");
        merchantInfo.desc = merchantInfoJson.getString("desc");
        merchantInfo.button = parseButton(merchantInfoJson, "button");
        merchantInfo.floorprice = parseButton(merchantInfoJson, "floorprice");
        merchantInfo.tags = CommonParser.parseTags(merchantInfoJson.getString("tags"));

        merchantInfo.action = merchantInfoJson.getString("action");

        JSONObject location = merchantInfoJson.getJSONObject("location");
        // parseLoc returns null when location is missing, which leaves merchantInfo.location null.
        merchantInfo.location = parseLoc(location);
        return merchantInfo;
    }

    private CarMerchantInfoBean.Location parseLoc(JSONObject location) {
        if (location != null) {
            CarMerchantInfoBean.Location loc = new CarMerchantInfoBean.Location();
            loc.title = location.getString("title");
            loc.text_color = location.getString("text_color");
            return loc;
        }
        return null;
    }

    private List<CarMerchantInfoBean.UserInfo> parseUsrInfo(JSONObject shopInfoJson) {
        // Returns null, not an empty list, when the key is missing; a present but empty array
        // gives an empty list.
        if (shopInfoJson == null || !shopInfoJson.containsKey("userinfo"))
            return null;

        JSONArray userInfoArray = shopInfoJson.getJSONArray("userinfo");
        List<CarMerchantInfoBean.UserInfo> userInfoList = new ArrayList<>();
        for (int x = 0; x < userInfoArray.size(); x++) {
            JSONObject on = userInfoArray.getJSONObject(x);

            CarMerchantInfoBean.UserInfo info = new CarMerchantInfoBean.UserInfo();
            info.title = on.getString("title");
            info.content = on.getString("content");
            userInfoList.add(info);
        }
        return userInfoList;
    }

    /**
     * Never returns null. Empty text gives an empty list, and text that is not a JSON array also
     * gives an empty list, because the exception is logged before any item is added.
     */
    private ArrayList<CarMerchantInfoBean.ShopInfoListBean> parseInfoList(String infoListStr) {

        ArrayList<CarMerchantInfoBean.ShopInfoListBean> shopInfoBeanList = new ArrayList<>();
        if (TextUtils.isEmpty(infoListStr)) {
            return shopInfoBeanList;
        }
        try {
            org.json.JSONArray jsonArray = new org.json.JSONArray(infoListStr);
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                // optString yields each element as text, so an object element is passed on as its
                // JSON text; elements that come out as empty text are skipped.
                String infoItem = jsonArray.optString(i);
                if (TextUtils.isEmpty(infoItem)) {
                    continue;
                }
                CarMerchantInfoBean.ShopInfoListBean shopInfoItem = parseSingleInfo(infoItem);

                shopInfoBeanList.add(shopInfoItem);
            }

        } catch (JSONException e) {
            LOGGER.e(e);
        }
        return shopInfoBeanList;
    }

    /**
     * Always returns a bean, and each key is copied only if present, so missing ones keep the
     * bean's defaults. picUrl is stored as pic, and a non-empty action string is bound to a
     * TransferBean with fastjson. A parse failure from either library is printed, and fields set
     * before it remain.
     */
    private CarMerchantInfoBean.ShopInfoListBean parseSingleInfo(String infoItem) {
        CarMerchantInfoBean.ShopInfoListBean shopInfoItem = new CarMerchantInfoBean.ShopInfoListBean();
        if (!TextUtils.isEmpty(infoItem)) {
            org.json.JSONObject jsonObject = null;
            try {
                jsonObject = new org.json.JSONObject(infoItem);
                if (jsonObject.has("infoID")) {
                    shopInfoItem.infoID = jsonObject.optString("infoID");
                }

                if (jsonObject.has("picUrl")) {
                    shopInfoItem.pic = jsonObject.optString("picUrl");
                }

                if (jsonObject.has("title")) {
                    shopInfoItem.title = jsonObject.optString("title");
                }

                if (jsonObject.has("action")) {
                    String str = jsonObject.getString("action");
                    if (!TextUtils.isEmpty(str)) {
                        shopInfoItem.transferBean = com.alibaba.fastjson.JSONObject.parseObject(str, TransferBean.class);
                    }
                }

            } catch (JSONException | com.alibaba.fastjson.JSONException e) {
                e.printStackTrace();
            }
        }
        return shopInfoItem;
    }

    /**
     * Returns null when the parent object or the named child is missing. The action object is
     * handed to parseSeriaAction, and info_list goes to the JSONArray overload below.
     */
    private CarMerchantInfoBean.Button parseButton(JSONObject shopinfo, String name) {
        if (shopinfo != null) {
            JSONObject buttonJson = shopinfo.getJSONObject(name);
            if (buttonJson != null) {
                CarMerchantInfoBean.Button button = new CarMerchantInfoBean.Button();
                button.title = buttonJson.getString("title");
                button.type = buttonJson.getString("type");
                button.action = parseSeriaAction(buttonJson.getJSONObject("action"));

                button.info_list = parseInfoList(buttonJson.getJSONArray("info_list"));

                return button;
            }
        }
        return null;
    }

    /**
     * Returns null for a missing array; otherwise it returns one FloorPriceItem per element in
     * order, with each listed key copied as a string.
     */
    private List<DCollectContactBarBean.FloorPriceItem> parseInfoList(JSONArray info_list_array) {
        if (info_list_array != null) {
            ArrayList<DCollectContactBarBean.FloorPriceItem> list = new ArrayList<>();
            for (int i = 0; i < info_list_array.size(); i++) {
                JSONObject item = info_list_array.getJSONObject(i);
                DCollectContactBarBean.FloorPriceItem bean = new DCollectContactBarBean.FloorPriceItem();
                bean.infoId = item.getString("infoId");
                bean.userId = item.getString("userId");
                bean.title = item.getString("title");
                bean.price = item.getString("price");
                bean.miaoshu = item.getString("miaoshu");
                bean.picUrl = item.getString("picUrl");
                bean.priceUnit = item.getString("priceUnit");
                bean.url = item.getString("url");
                bean.requesttype = item.getString("requesttype");
                // data holds JSON text. It is parsed and stored as a map only when non-empty;
                // otherwise the field keeps its default.
                if (!TextUtils.isEmpty(item.getString("data"))) {
                    bean.data = (Map<String, String>) JSON.parse(item.getString("data"));
                }
                list.add(bean);
            }
            return list;
        }
        return null;
    }


}
