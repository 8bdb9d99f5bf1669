/*
 * Parses one feed block from a detail response into a CarFeedItemBean, taking sameCheXiInfo when
 * it holds an object and otherwise samePriceInfo. Both blocks share one layout, so a single helper
 * fills the bean with paging flag, ids, native action, web link and item list. Empty input, or
 * neither key holding an object, gives null.
 */
package com.dortefen.car.parser;

import android.text.TextUtils;

import com.dortefen.car.model.CarFeedItemBean;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class CarDetailFeedNewParser extends CarBaseAbstractParser<CarFeedItemBean> {


    @Override
    public CarFeedItemBean parse(String jsonString) throws JSONException {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }

        JSONObject jsonObject = new JSONObject(jsonString);
        CarFeedItemBean carFeedItemBean = new CarFeedItemBean();

        JSONObject sameCheXiInfoObject = jsonObject.optJSONObject("sameCheXiInfo");
        if (sameCheXiInfoObject != null) {
            return getCarFeedItemBean(carFeedItemBean, sameCheXiInfoObject);
        } else {
            JSONObject samePriceJsonObject = jsonObject.optJSONObject("samePriceInfo");
            if (samePriceJsonObject != null) {
                return getCarFeedItemBean(carFeedItemBean, samePriceJsonObject);
            }
        }
        return null;
    }

    /**
     * Missing keys give false or "", and nativeUrl stays null when absent, via parserAction. Any
     * error while ListDataParser reads infoList is printed and swallowed, so the bean still comes
     * back, without its item list.
     */
    @NotNull
    private CarFeedItemBean getCarFeedItemBean(CarFeedItemBean carFeedItemBean, JSONObject samePriceJsonObject) {
        carFeedItemBean.setHasNext(samePriceJsonObject.optBoolean("hasNext"));
        carFeedItemBean.setIds(samePriceJsonObject.optString("ids"));
        carFeedItemBean.setNativeUrl(parserAction(samePriceJsonObject.optJSONObject("nativeUrl")));
        carFeedItemBean.setWebUrl(samePriceJsonObject.optString("webUrl"));
        if (samePriceJsonObject.has("infoList")) {
            ListDataParser listDataParser = new ListDataParser();
            try {
                carFeedItemBean.setInfoList(listDataParser.parseDataList(samePriceJsonObject.optJSONArray("infoList")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return carFeedItemBean;
    }
}
