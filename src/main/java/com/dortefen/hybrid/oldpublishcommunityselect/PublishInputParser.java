/*
 * Builds a PublishInputBean from the area_input JSON, converting the communityDatas array to
 * CommunityBean objects through Gson.
 */
package com.dortefen.hybrid.oldpublishcommunityselect;

import com.dortefen.android.web.parse.WebActionParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

public class PublishInputParser extends WebActionParser<PublishInputBean> {

    @Override
    public PublishInputBean parseWebjson(JSONObject jsonObject) throws Exception {
        PublishInputBean bean = new PublishInputBean();
        bean.setCallback(jsonObject.optString("callback"));
        JSONArray datas = jsonObject.optJSONArray("communityDatas");
        if (datas != null) {
            // Gson reads the array's string form, and entries it cannot map throw out of
            // parseWebjson. Without the array the list stays null.
            List<CommunityBean> list = new Gson().fromJson(datas.toString(),
                    new TypeToken<List<CommunityBean>>() {
                    }.getType());
            bean.setCommunityDatas(list);
        }
        return bean;
    }
}
