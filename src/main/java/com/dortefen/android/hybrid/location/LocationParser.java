/*
 * Builds a LocationBean from a location_status message. callback is set only when the key exists,
 * so a null message or a missing key leaves the JS function name null.
 */
package com.dortefen.android.hybrid.location;

import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

public class LocationParser extends WebActionParser<LocationBean> {

    public static final String ACTION = "location_status";

    @Override
    public LocationBean parseWebjson(JSONObject jsonObject) throws Exception {
        LocationBean bean = new LocationBean();
        if (jsonObject != null && jsonObject.has("callback")) {
            bean.callback = jsonObject.optString("callback");
        }
        return bean;
    }
}
