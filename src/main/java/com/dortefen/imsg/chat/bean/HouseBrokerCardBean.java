/*
 * Broker card message whose description rows setDescriptionBeanArray parses from a JSON array of
 * {type, value} objects.
 */
package com.dortefen.imsg.chat.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HouseBrokerCardBean extends ChatBaseMessage {

    public String title;
    public String img;
    public String score;
    public ArrayList<DescriptionBean> descriptionBeanArray;
    public String content;
    public String action;

    public HouseBrokerCardBean() {
        super("house_broker_card");
    }

    /**
     * A null array leaves descriptionBeanArray as it was, and it is null until the first call with
     * a non-null array.
     */
    public void setDescriptionBeanArray(JSONArray jsonArray) {
        if (jsonArray == null) {
            return;
        }
        // The new list is assigned before parsing, so if an entry is not an object the loop stops
        // and the field keeps the rows parsed so far.
        descriptionBeanArray = new ArrayList<DescriptionBean>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                if (json != null) {
                    DescriptionBean item = new DescriptionBean();
                    item.type = json.optString("type");
                    item.value = json.optString("value");
                    descriptionBeanArray.add(item);
                }
            }
        } catch (Exception e) {
        }
    }

    public static class DescriptionBean {
        public String type;
        public String value;
    }
}
