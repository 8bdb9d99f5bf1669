/*
 * Parses an announcement message from the live socket into its text and display time and never
 * throws: missing keys and malformed JSON both give empty content and a showTime of 30, and a
 * parse failure is also logged through Collector.
 */
package com.dortefen.tribe.live.model;

import com.dortefen.tribe.platformservice.collector.Collector;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveRoomAnnoucementBean {

    public String content;
    public int showTime;

    public static LiveRoomAnnoucementBean parse(String data) {
        LiveRoomAnnoucementBean bean = new LiveRoomAnnoucementBean();
        try {
            JSONObject jo = new JSONObject(data);
            bean.content = jo.optString("content", "");
            bean.showTime = jo.optInt("time", 30);
        } catch (JSONException e) {
            bean.content = "";
            bean.showTime = 30;
            Collector.write("[live]", LiveRoomAnnoucementBean.class,
                    "live socket message parse annoucement failed");
        }

        return bean;
    }
}
