/*
 * Parses a web request into a JobLableBean holding a title, a callback name and a list of labels,
 * each with an id, a text and a selected flag, in the order of the JSON's "data" array.
 */
package com.dortefen.hybrid.parsers;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.JobLableBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class JobLableParser extends WebActionParser<JobLableBean> {

    /**
     * Reuses the bean's own action name, so the parser and the bean report the same action.
     */
    public static final String ACTION = JobLableBean.ACTION;

    @Override
    public JobLableBean parseWebjson(JSONObject jsonObject) throws Exception {
        JobLableBean bean = new JobLableBean();
        bean.title = jsonObject.optString("title");
        bean.callback = jsonObject.optString("callback");
        // data is always a fresh list, and it stays empty when the JSON has no "data" array, so
        // readers of the bean need no null check.
        bean.data = new ArrayList<>();
        JSONArray array = jsonObject.optJSONArray("data");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Entries that are not objects are skipped. Within a kept entry, a missing
                // "selected" reads as false.
                if (item == null) {
                    continue;
                }
                JobLableBean.Lable lable = new JobLableBean.Lable();
                lable.id = item.optString("id");
                lable.text = item.optString("text");
                lable.selected = item.optBoolean("selected");
                bean.data.add(lable);
            }
        }
        return bean;
    }
}
