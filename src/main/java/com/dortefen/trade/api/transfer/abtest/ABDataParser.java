/*
 * Turns the JSON text of the AB routing table into an ABDataBean: the top-level code, then one
 * item per object in the data array, each carrying its mark, layer, experiment and scheme, handed
 * to the bean through putItem.
 */
package com.dortefen.trade.api.transfer.abtest;

import android.text.TextUtils;

import com.dortefen.commons.network.parser.AbstractParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the AB routing table: {"code":0,"data":[{"mark":..,"layer":..,"experiment":..,"scheme":..}]}.
 */
public class ABDataParser extends AbstractParser<ABDataBean> {

    @Override
    public ABDataBean parse(String content) throws JSONException {
        // Null or empty text gives null rather than an empty table; any other text that is not a
        // JSON object throws JSONException from the JSONObject constructor.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        JSONObject json = new JSONObject(content);
        ABDataBean bean = new ABDataBean();
        // A response without a code reads as -1.
        bean.setCode(json.optInt("code", -1));
        JSONArray data = json.optJSONArray("data");
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                JSONObject itemJson = data.optJSONObject(i);
                // Entries of data that are not objects are skipped, and a field missing from an
                // entry reads as an empty string through optString.
                if (itemJson == null) {
                    continue;
                }
                ABDataBean.ABItemBean item = new ABDataBean.ABItemBean();
                item.setMark(itemJson.optString("mark"));
                item.setLayer(itemJson.optString("layer"));
                item.setExperiment(itemJson.optString("experiment"));
                item.setScheme(itemJson.optString("scheme"));
                bean.putItem(item);
            }
        }
        return bean;
    }
}
