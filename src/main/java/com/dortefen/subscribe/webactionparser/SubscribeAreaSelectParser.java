/*
 * Turns the JSON a web page sends for its area picker into a SubscribeAreaSelectBean, then reads
 * each default area into an AreaController.AreaData. A null input gives a bean with only its own
 * defaults. Missing keys leave type as single, keep the bean's own title and hasLocation, and make
 * the other strings empty.
 */
package com.dortefen.subscribe.webactionparser;

import com.dortefen.activity.publish.AreaController;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.subscribe.webactionbean.SubscribeAreaSelectBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the web page's area picker call:
 * {"type":"single|multiple","title":..,"hasLocation":..,"maxCount":..,"callback":..,
 * "defaultValues":[{"cityDirname":..,"regionId":..,"regionName":..,"businessId":..,
 * "businessName":..,"businessDirname":..}]}.
 */
public class SubscribeAreaSelectParser extends WebActionParser<SubscribeAreaSelectBean> {

    public static final String ACTION = "subscribe_area_select";

    @Override
    public SubscribeAreaSelectBean parseWebjson(JSONObject jsonObject) throws Exception {
        SubscribeAreaSelectBean bean = new SubscribeAreaSelectBean();
        if (jsonObject == null) {
            return bean;
        }
        // The single type is used only when the "type" key is absent. A present but empty value is
        // kept as given.
        bean.type = jsonObject.optString("type", SubscribeAreaSelectBean.SINGLE_TYPE);
        bean.title = jsonObject.optString("title", bean.title);
        bean.hasLocation = jsonObject.optBoolean("hasLocation", bean.hasLocation);
        // maxCount stays a string, so a missing key gives "" and not a number.
        bean.maxCount = jsonObject.optString("maxCount");
        bean.callback = jsonObject.optString("callback");
        JSONArray defaults = jsonObject.optJSONArray("defaultValues");
        // Without the array, defaultValues is left as the bean built it. With one, it is replaced
        // by a new list, even if that list stays empty.
        if (defaults != null) {
            bean.defaultValues = new ArrayList<>();
            for (int i = 0; i < defaults.length(); i++) {
                JSONObject item = defaults.optJSONObject(i);
                // Entries that are not JSON objects, such as a bare number, are skipped, so the
                // list can be shorter than the array.
                if (item == null) {
                    continue;
                }
                AreaController.AreaData area = new AreaController.AreaData();
                area.cityDirname = item.optString("cityDirname");
                area.regionId = item.optString("regionId");
                area.regionName = item.optString("regionName");
                area.businessId = item.optString("businessId");
                area.businessName = item.optString("businessName");
                area.businessDirname = item.optString("businessDirname");
                bean.defaultValues.add(area);
            }
        }
        return bean;
    }
}
