/*
 * Turns the JSON a web page sends for its car-brand picker into a SubscribeCarBrandSelectBean,
 * then reads each default brand into a BrandItemBean with id, text and value. A null input gives a
 * bean with only its own defaults. Missing keys give the single type, the bean's own title and
 * empty strings elsewhere.
 */
package com.dortefen.subscribe.webactionparser;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.subscribe.brandselect.bean.BrandItemBean;
import com.dortefen.subscribe.webactionbean.SubscribeCarBrandSelectBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the web page's car-brand picker call:
 * {"type":"single|multiple","title":..,"maxCount":..,"meta_url":..,"callback":..,
 * "defaultValues":[{"id":..,"text":..,"value":..}]}.
 */
public class SubscribeCarBrandSelectParser extends WebActionParser<SubscribeCarBrandSelectBean> {

    public static final String ACTION = "subscribe_car_brand_select";

    @Override
    public SubscribeCarBrandSelectBean parseWebjson(JSONObject jsonObject) throws Exception {
        SubscribeCarBrandSelectBean bean = new SubscribeCarBrandSelectBean();
        if (jsonObject == null) {
            return bean;
        }
        // The single type is used only when the "type" key is absent. An empty value present in
        // the JSON is kept.
        bean.type = jsonObject.optString("type", SubscribeCarBrandSelectBean.SINGLE_TYPE);
        bean.title = jsonObject.optString("title", bean.title);
        bean.maxCount = jsonObject.optString("maxCount");
        bean.meta_url = jsonObject.optString("meta_url");
        bean.callback = jsonObject.optString("callback");
        JSONArray defaults = jsonObject.optJSONArray("defaultValues");
        // defaultValues is replaced by a new list only when the array is present, even an empty
        // one. Otherwise it keeps the bean's own value.
        if (defaults != null) {
            bean.defaultValues = new ArrayList<>();
            for (int i = 0; i < defaults.length(); i++) {
                JSONObject item = defaults.optJSONObject(i);
                // Non-object entries are skipped, so [{"id":"1"},3] yields one brand.
                if (item == null) {
                    continue;
                }
                BrandItemBean brand = new BrandItemBean();
                brand.id = item.optString("id");
                brand.text = item.optString("text");
                brand.value = item.optString("value");
                bean.defaultValues.add(brand);
            }
        }
        return bean;
    }
}
