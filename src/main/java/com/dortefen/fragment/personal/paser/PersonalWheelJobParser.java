package com.dortefen.fragment.personal.paser;

import android.text.TextUtils;

import com.dortefen.fragment.personal.bean.PersonalWheelJobBean;
import com.dortefen.fragment.personal.bean.PersonalWheelJobItemBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the job list of the profile job picker (assets user_info/personal_job_data.json):
 * {"data":[{"id":"","name":"","sublist":[{"id":"","name":""}]}]}. Empty text gives an empty
 * list.
 */
public class PersonalWheelJobParser {

    public PersonalWheelJobBean parse(String content) throws JSONException {
        PersonalWheelJobBean bean = new PersonalWheelJobBean();
        if (TextUtils.isEmpty(content)) {
            return bean;
        }
        JSONArray data = new JSONObject(content).optJSONArray("data");
        if (data == null) {
            return bean;
        }
        for (int i = 0; i < data.length(); i++) {
            JSONObject trade = data.optJSONObject(i);
            if (trade == null) {
                continue;
            }
            PersonalWheelJobItemBean item = new PersonalWheelJobItemBean();
            item.id = trade.optString("id");
            item.name = trade.optString("name");
            JSONArray jobs = trade.optJSONArray("sublist");
            for (int j = 0; jobs != null && j < jobs.length(); j++) {
                JSONObject job = jobs.optJSONObject(j);
                if (job == null) {
                    continue;
                }
                PersonalWheelJobItemBean.PersonalJobSubItem sub = new PersonalWheelJobItemBean.PersonalJobSubItem();
                sub.id = job.optString("id");
                sub.name = job.optString("name");
                item.sublist.add(sub);
            }
            bean.dataList.add(item);
        }
        return bean;
    }
}
