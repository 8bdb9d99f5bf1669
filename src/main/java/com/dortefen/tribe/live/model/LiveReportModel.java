package com.dortefen.tribe.live.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A playback report sent to the live server: periodic state (report_type 0) or an error
 * (report_type 1). toString() is the JSON text that is sent; unset fields are left out.
 */
public class LiveReportModel {
    public String channel_id;
    public String time;
    public String report_type;
    public String user_type;
    public String net_type;
    public String err_code;
    public String err_msg;
    public String err_source;
    /**
     * First-frame time in milliseconds.
     */
    public String fft;

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("channel_id", channel_id);
            json.putOpt("time", time);
            json.putOpt("report_type", report_type);
            json.putOpt("user_type", user_type);
            json.putOpt("net_type", net_type);
            json.putOpt("err_code", err_code);
            json.putOpt("err_msg", err_msg);
            json.putOpt("err_source", err_source);
            json.putOpt("fft", fft);
        } catch (JSONException e) {
            // keys are never null
        }
        return json.toString();
    }
}
