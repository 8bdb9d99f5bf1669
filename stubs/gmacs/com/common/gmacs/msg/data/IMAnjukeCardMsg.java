// Stand-in for the maker's IM SDK (com.common.gmacs.msg.data.IMAnjukeCardMsg): a house listing card.
// JSON: name, price, des, img, url, trade_type (1 sale, 2 rent), wuba_initiate.
package com.common.gmacs.msg.data;

import com.common.gmacs.msg.IMMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class IMAnjukeCardMsg extends IMMessage {

    public static final String SHOW_TYPE = "anjuke_card";

    public String name;
    public String price;
    public String des;
    public String img;
    public String url;
    public int tradeType;
    public String wubaInitiate;

    public IMAnjukeCardMsg() {
        super(SHOW_TYPE);
    }

    @Override
    public void encode(JSONObject json) {
        try {
            json.put("name", name).put("price", price).put("des", des).put("img", img).put("url", url)
                    .put("trade_type", tradeType).put("wuba_initiate", wubaInitiate);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void decode(JSONObject json) {
        name = json.optString("name");
        price = json.optString("price");
        des = json.optString("des");
        img = json.optString("img");
        url = json.optString("url");
        tradeType = json.optInt("trade_type");
        wubaInitiate = json.optString("wuba_initiate");
    }

    @Override
    public String getPlainText() {
        return "[房源]";
    }
}
