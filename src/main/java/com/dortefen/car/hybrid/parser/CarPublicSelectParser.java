/*
 * Turns one answer string into a CarPublishSelectActionBean in a single pass; text that is not a
 * JSON object throws JSONException to the caller.
 */
package com.dortefen.car.hybrid.parser;

import com.dortefen.car.hybrid.beans.CarPublishSelectActionBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the car publish select-data answer: {title, paramname, data: [{text, value}]}, the
 * object itself or under "result".
 */
public class CarPublicSelectParser {

    public CarPublishSelectActionBean parse(String result) throws JSONException {
        JSONObject json = new JSONObject(result);
        // Unwraps a "result" object when present, so {result:{...}} and the bare object parse the
        // same; a "result" that is not an object is ignored.
        if (json.optJSONObject("result") != null) {
            json = json.optJSONObject("result");
        }
        CarPublishSelectActionBean bean = new CarPublishSelectActionBean();
        bean.title = json.optString("title");
        bean.paramname = json.optString("paramname");
        JSONArray data = json.optJSONArray("data");
        // A missing data array leaves bean.data as constructed. Entries that are not objects are
        // skipped, so [{text:"A",value:"1"}, 5] yields a single option.
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            if (item == null) {
                continue;
            }
            CarPublishSelectActionBean.Item option = new CarPublishSelectActionBean.Item();
            option.text = item.optString("text");
            option.value = item.optString("value");
            bean.data.add(option);
        }
        return bean;
    }
}
