package com.dortefen.commoncode.network.monitor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the response-size guard reports: the url and the size that hit the limit.
 */
public class ReportLog {
    public String url;
    public long size;
    public long limit;

    public ReportLog(String url, long size, long limit) {
        this.url = url;
        this.size = size;
        this.limit = limit;
    }

    public String json() {
        JSONObject json = new JSONObject();
        try {
            json.put("url", url);
            json.put("size", size);
            json.put("limit", limit);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }
}
