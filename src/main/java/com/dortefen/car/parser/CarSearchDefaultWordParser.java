/*
 * Parses a top-level JSON array of default search words into CarSearchDataBean, one item per
 * element. Each item keeps the element's full JSON text plus whichever of keyword, type,
 * dispCateId, listName, logParams, filterParams and action are present.
 */
package com.dortefen.car.parser;

import android.text.TextUtils;

import com.dortefen.car.model.CarSearchDataBean;
import com.dortefen.commons.network.parser.AbstractParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarSearchDefaultWordParser extends AbstractParser<CarSearchDataBean> {

    @Override
    public CarSearchDataBean parse(String jsonString) throws JSONException {

        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        CarSearchDataBean carSearchDataBean = new CarSearchDataBean();
        // The text must be a JSON array; an object or malformed text throws JSONException.
        JSONArray jsonArray = new JSONArray(jsonString);
        // data is created only for a non-empty array; an empty one leaves data at its default and
        // skips the loop.
        if (jsonArray.length() > 0) {
            carSearchDataBean.data = new ArrayList<>();
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            CarSearchDataBean.CarSearchDataItemBean carSearchDataItemBean = new CarSearchDataBean.CarSearchDataItemBean();
            carSearchDataItemBean.json = jsonObject.toString();

            // Each field is set only when its key exists, so absent keys leave the item's own
            // defaults rather than "" or 0.
            if (jsonObject.has("keyword")) {
                carSearchDataItemBean.keyWord = jsonObject.optString("keyword");
            }
            if (jsonObject.has("type")) {
                carSearchDataItemBean.type = jsonObject.optInt("type");
            }
            if (jsonObject.has("dispCateId")) {
                carSearchDataItemBean.dispCateId = jsonObject.optInt("dispCateId");
            }
            if (jsonObject.has("listName")) {
                carSearchDataItemBean.listName = jsonObject.optString("listName");
            }
            if (jsonObject.has("logParams")) {
                carSearchDataItemBean.logParams = jsonObject.optJSONObject("logParams");
            }
            if (jsonObject.has("filterParams")) {
                carSearchDataItemBean.filterParams = jsonObject.optJSONObject("filterParams");
            }
            if (jsonObject.has("action")) {
                carSearchDataItemBean.action = jsonObject.optString("action");
            }

            carSearchDataBean.data.add(carSearchDataItemBean);
        }
        return carSearchDataBean;
    }
}
