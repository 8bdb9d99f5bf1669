/*
 * Parses a JSON text with org.json into a CarDetailSubscribeBean holding a title, a subtitle and
 * an optional floorprice block. The floorprice block carries an icon, a title, a type, an action
 * bound to a TransferBean through fastjson, and a list of price items. Empty text returns null,
 * and text that fails to parse still yields an attached bean with nothing set.
 */
package com.dortefen.car.detailjsonparser;

import android.text.TextUtils;

import com.dortefen.car.model.CarDetailSubscribeBean;
import com.dortefen.car.model.DCollectContactBarBean;
import com.dortefen.lib.transfer.TransferBean;
import com.dortefen.tradeline.detail.controller.DCtrl;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarSubscribeParser extends DBaseCtrlJsonParser {
    public CarSubscribeParser(DCtrl cell) {
        super(cell);
    }

    @Override
    public DCtrl parser(String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }

        CarDetailSubscribeBean detailSubscribeBean = new CarDetailSubscribeBean();

        try {
            JSONObject jsonObject = new JSONObject(s);
            detailSubscribeBean.setTitle(jsonObject.optString("title"));
            detailSubscribeBean.setSubtitle(jsonObject.optString("subtitle"));

            JSONObject floorPriceJson = jsonObject.optJSONObject("floorprice");
            if (floorPriceJson != null) {

                DCollectContactBarBean.FloorPrice floorPrice = new DCollectContactBarBean.FloorPrice();

                floorPrice.icon = floorPriceJson.optString("icon");
                floorPrice.title = floorPriceJson.optString("title");
                floorPrice.type = floorPriceJson.optString("type");

                // optString gives an empty string when action is missing, and that text is what
                // fastjson is asked to bind.
                floorPrice.transferBean = com.alibaba.fastjson.JSONObject.parseObject(floorPriceJson.optString("action"), TransferBean.class);

                JSONArray info_list = floorPriceJson.optJSONArray("info_list");

                // When info_list is present the field is set even if it ends up empty, so [1, 2]
                // gives an empty list; when info_list is absent, the field is left unset.
                if (info_list != null) {

                    ArrayList<DCollectContactBarBean.FloorPriceItem> items = new ArrayList<>();

                    // Every element that is an object is read; other elements are skipped.
                    for (int i = 0; i < info_list.length(); i++) {
                        JSONObject item_json = info_list.optJSONObject(i);
                        if (item_json == null) {
                            continue;
                        }

                        DCollectContactBarBean.FloorPriceItem item = new DCollectContactBarBean.FloorPriceItem();

                        // Only infoId, userId, title, price, miaoshu, picUrl and priceUnit are
                        // read here; url, requesttype and data are not.
                        item.infoId = item_json.optString("infoId");
                        item.userId = item_json.optString("userId");
                        item.title = item_json.optString("title");
                        item.price = item_json.optString("price");
                        item.miaoshu = item_json.optString("miaoshu");
                        item.picUrl = item_json.optString("picUrl");
                        item.priceUnit = item_json.optString("priceUnit");

                        items.add(item);
                    }

                    floorPrice.info_list = items;

                }

                detailSubscribeBean.setFloorprice(floorPrice);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }


        return super.attachBean(detailSubscribeBean);
    }
}
