package com.dortefen.car.carfilter;

import com.dortefen.tradeline.model.CarFilterProfessionItemBean;
import com.dortefen.tradeline.model.FilterBean;
import com.dortefen.tradeline.model.FilterItemBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The subscribe parameters of a car list filter: what a subscription of the current choice sends,
 * as a JSON array of {"paramname","value","text"} (CarSiftHistoryManager adds the city before it
 * subscribes).
 */
public class SubscribeUtil {

    /**
     * One entry per chosen item of each filter button (paramname is the button's id) and per
     * chosen tag (paramname is the tag's id); "[]" when nothing is chosen.
     */
    public static String getSubscribeParams(FilterBean filterBean) {
        JSONArray array = new JSONArray();
        if (filterBean == null) {
            return array.toString();
        }
        try {
            ArrayList<FilterItemBean> buttons = filterBean.getDistinctFilterItems();
            for (FilterItemBean button : buttons) {
                if (button == filterBean.getSortBeans()) {
                    continue;
                }
                FilterBean single = new FilterBean();
                single.setOneFilterItemBean(button);
                for (FilterItemBean item : FilterManager.getFilterHisToryText(single)) {
                    array.put(entry(button.getId(), item.getValue(), item.getText()));
                }
            }
            if (filterBean.getTagList() != null) {
                for (CarFilterProfessionItemBean tag : filterBean.getTagList()) {
                    if (tag.getSelected()) {
                        array.put(entry(tag.getId(), tag.getValue(), tag.getText()));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array.toString();
    }

    private static JSONObject entry(String paramName, String value, String text) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("paramname", paramName);
        json.put("value", value);
        json.put("text", text);
        return json;
    }
}
