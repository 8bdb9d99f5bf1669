/*
 * Turns the launch-ad response body into a LaunchAdBean. The RxParser hook reads the body as a
 * string and passes it to parse(String), which keeps the raw text, the code and one AdItem for
 * each object in "data". Only text that is not a JSON object throws; missing or wrongly typed
 * fields fall back to empty values.
 */
package com.dortefen.activity.launch.ad.parser;

import com.dortefen.activity.launch.ad.bean.AdItem;
import com.dortefen.activity.launch.ad.bean.LaunchAdBean;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.RxResponse;
import com.dortefen.commoncode.network.rx.parser.RxParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 开屏广告 JSON：{"code":"200","data":[{"infoId","title","url","jumpAction","supplyValue","iconSrc",
 * "endData","requestTime","displayUrls":[..],"clickUrls":[..]}]}
 */
public class LaunchAdParser extends RxParser<LaunchAdBean> {

    @Override
    public void parse(RxRequest<LaunchAdBean> request, RxResponse<LaunchAdBean> response) throws Throwable {
        // The result is stored on the response, and a JSONException from malformed text propagates
        // out of the hook.
        response.result = parse(readString(response));
    }

    public LaunchAdBean parse(String content) throws JSONException {
        JSONObject object = new JSONObject(content);
        LaunchAdBean bean = new LaunchAdBean();
        // The raw text is saved before any field is read, so it is exactly the text that was
        // parsed.
        bean.setJson(content);
        bean.setCode(object.optString("code"));
        // optJSONArray returns null when "data" is absent or not an array, and the bean then gets
        // an empty item list.
        JSONArray data = object.optJSONArray("data");
        ArrayList<AdItem> items = new ArrayList<>();
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                JSONObject itemObject = data.optJSONObject(i);
                // Elements that are not objects are skipped, so the item count can be smaller than
                // data.length(): [{..}, "x", {..}] gives 2 items.
                if (itemObject == null) {
                    continue;
                }
                AdItem item = new AdItem();
                // A number in JSON arrives as its text, for example an endData of 1700000000000
                // becomes "1700000000000".
                item.setInfoId(itemObject.optString("infoId"));
                item.setTitle(itemObject.optString("title"));
                item.setUrl(itemObject.optString("url"));
                item.setJumpAction(itemObject.optString("jumpAction"));
                item.setSupplyValue(itemObject.optString("supplyValue"));
                item.setIconSrc(itemObject.optString("iconSrc"));
                item.setEndData(itemObject.optString("endData"));
                item.setRequestTime(itemObject.optString("requestTime"));
                readUrls(itemObject.optJSONArray("displayUrls"), item.getDisplayUrls());
                readUrls(itemObject.optJSONArray("clickUrls"), item.getClickUrls());
                items.add(item);
            }
        }
        bean.setAdItems(items);
        return bean;
    }

    /**
     * Adds each non-empty element to out in array order; a missing array leaves out as it was.
     */
    private static void readUrls(JSONArray array, ArrayList<String> out) {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            // Empty entries are dropped, and a non-string element such as a number is kept as its
            // text form.
            String url = array.optString(i);
            if (url != null && !url.isEmpty()) {
                out.add(url);
            }
        }
    }
}
