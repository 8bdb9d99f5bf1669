/*
 * Reads the publish select action into a PublishSelectActionBean. Title, callback and paramname
 * are read first. data is then either an array of options, each turned into a PublishSelectBean,
 * or a plain value naming the parameter. The bean's data list is set in both cases and is empty
 * when data is not an array.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.PublishSelectActionBean;
import com.dortefen.frame.parse.beans.PublishSelectBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the publish "select" action: {"data":"param key" | [{"text","value","paramname"}],
 * "paramname":"","title":"","callback":""}. A string "data" names the param whose options are
 * loaded afterwards.
 */
public class PublishSelectActionParser extends WebActionParser<PublishSelectActionBean> {

    @Override
    public PublishSelectActionBean parseWebjson(JSONObject json) {
        PublishSelectActionBean bean = new PublishSelectActionBean();
        bean.setTitle(json.optString("title"));
        bean.setCallback(json.optString("callback"));
        bean.setParamname(json.optString("paramname"));
        ArrayList<PublishSelectBean> options = new ArrayList<PublishSelectBean>();
        JSONArray data = json.optJSONArray("data");
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                // Entries that are not objects are skipped instead of failing the whole action.
                JSONObject item = data.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                PublishSelectBean option = new PublishSelectBean();
                option.setText(item.optString("text"));
                option.setValue(item.optString("value"));
                // An option without its own paramname inherits the top-level one. For example, a
                // top-level "city" and an option lacking the key gives the option "city".
                option.setParamname(item.optString("paramname", bean.getParamname()));
                options.add(option);
            }
        } else if (json.has("data") && bean.getParamname().length() == 0) {
            bean.setParamname(json.optString("data"));
        }
        bean.setData(options);
        return bean;
    }
}
