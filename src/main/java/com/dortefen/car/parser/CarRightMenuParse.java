/*
 * Turns the right menu JSON into a CarRightMenuBean that keeps the raw text and holds one result
 * bean per entry of the result array. Each entry carries its action, icon name, location, red_icon
 * flag, title, type and log fields, plus any sub items kept as raw JSON objects. Empty or null
 * input gives null.
 */
package com.dortefen.car.parser;

import android.text.TextUtils;

import com.dortefen.car.model.CarRightMenuBean;
import com.dortefen.commons.network.parser.AbstractParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarRightMenuParse extends AbstractParser<CarRightMenuBean> {

    @Override
    public CarRightMenuBean parse(String jsonString) throws JSONException {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        CarRightMenuBean carRightMenuBean = new CarRightMenuBean();
        JSONObject jsonObject = new JSONObject(jsonString);
        carRightMenuBean.setJsonString(jsonString);
        JSONArray resultArray = jsonObject.optJSONArray("result");
        // Without a result array, the bean carries only the raw text and no result list.
        if (resultArray != null) {
            List<CarRightMenuBean.CarRightMenuResultBean> copyResultList = new ArrayList<>();
            for (int i = 0; i < resultArray.length(); i++) {
                // Each entry is parsed again from its text form, so an entry that is not an object
                // throws JSONException here and the whole parse fails.
                JSONObject resultObject = new JSONObject(resultArray.optString(i));
                CarRightMenuBean.CarRightMenuResultBean carRightMenuResultBean = new CarRightMenuBean.CarRightMenuResultBean();
                carRightMenuResultBean.setAction(resultObject.optString("action"));
                carRightMenuResultBean.setIcon_name(resultObject.optString("icon_name"));
                carRightMenuResultBean.setLocation(resultObject.optString("location"));
                carRightMenuResultBean.setRed_icon(resultObject.optBoolean("red_icon"));
                carRightMenuResultBean.setTitle(resultObject.optString("title"));
                carRightMenuResultBean.setType(resultObject.optString("type"));
                carRightMenuResultBean.setLogPageType(resultObject.optString("logPageType"));
                carRightMenuResultBean.setLogClickType(resultObject.optString("logClickType"));
                JSONArray subItemArray = resultObject.optJSONArray("sub_item");
                if (subItemArray != null) {
                    ArrayList<JSONObject> subItemList = new ArrayList<>();
                    for (int k = 0; k < subItemArray.length(); k++) {
                        // Sub items that are not objects come back as null and are still added, so
                        // the list keeps the array's length and order.
                        JSONObject subObject = subItemArray.optJSONObject(k);
                        subItemList.add(subObject);
                    }
                    carRightMenuResultBean.setSub_item(subItemList);
                }
                copyResultList.add(carRightMenuResultBean);
            }
            carRightMenuBean.setResult(copyResultList);
        }
        return carRightMenuBean;
    }
}
