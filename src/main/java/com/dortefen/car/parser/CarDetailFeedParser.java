/*
 * Parses a detail feed response into a CarDetailFeedBean holding a list of CarFeedItemBean
 * entries. parse creates the list and passes it with the key sameCheXiInfo to parseItem, which
 * appends at most one item; the list is then stored in the result.
 */
package com.dortefen.car.parser;

import android.text.TextUtils;

import com.dortefen.car.model.CarDetailFeedBean;
import com.dortefen.car.model.CarFeedItemBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CarDetailFeedParser extends CarBaseAbstractParser<CarDetailFeedBean> {


    @Override
    public CarDetailFeedBean parse(String jsonString) throws JSONException {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        CarDetailFeedBean detailFeedBean = new CarDetailFeedBean();
        List<CarFeedItemBean> carFeedItemBeans = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(jsonString);
        // When the key is absent or not an object, nothing is appended and the result holds an
        // empty list rather than null.
        parseItem(carFeedItemBeans, jsonObject, "sameCheXiInfo");

        detailFeedBean.setCarFeedItemBeanList(carFeedItemBeans);
        return detailFeedBean;
    }

    /**
     * The third parameter is the key to read; the item gets its paging flag, ids, native action
     * via parserAction, web link, and the list from ListDataParser.
     */
    private void parseItem(List<CarFeedItemBean> carFeedItemBeans, JSONObject jsonObject, String sameChexiInfo) {
        JSONObject sameCheXiInfoObject = jsonObject.optJSONObject(sameChexiInfo);
        if (sameCheXiInfoObject != null) {
            CarFeedItemBean carFeedItemBean = new CarFeedItemBean();
            carFeedItemBean.setHasNext(sameCheXiInfoObject.optBoolean("hasNext"));
            carFeedItemBean.setIds(sameCheXiInfoObject.optString("ids"));
            carFeedItemBean.setNativeUrl(parserAction(sameCheXiInfoObject.optJSONObject("nativeUrl")));
            carFeedItemBean.setWebUrl(sameCheXiInfoObject.optString("webUrl"));
            if (sameCheXiInfoObject.has("infoList")) {
                ListDataParser listDataParser = new ListDataParser();
                // Errors from ListDataParser are printed and swallowed, so the item is still
                // added, only without its list.
                try {
                    carFeedItemBean.setInfoList(listDataParser.parseDataList(sameCheXiInfoObject.optJSONArray("infoList")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            carFeedItemBeans.add(carFeedItemBean);
        }
    }
}
