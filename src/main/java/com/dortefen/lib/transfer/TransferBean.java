package com.dortefen.lib.transfer;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A jump in the old JSON protocol: {"action":"pagetrans","tradeline":..,"content":{..}}.
 */
public class TransferBean {
    private String action = "pagetrans";
    private String tradeline;
    private String content;

    public TransferBean() {
    }

    public TransferBean(String action, String tradeline, String content) {
        this.action = action;
        this.tradeline = tradeline;
        this.content = content;
    }

    public String getAction() {
        return action;
    }

    public TransferBean setAction(String action) {
        this.action = action;
        return this;
    }

    public String getTradeline() {
        return tradeline;
    }

    public TransferBean setTradeline(String tradeline) {
        this.tradeline = tradeline;
        return this;
    }

    public String getContent() {
        return content;
    }

    public TransferBean setContent(String content) {
        this.content = content;
        return this;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("action", action == null ? "" : action);
            if (tradeline != null) {
                json.put("tradeline", tradeline);
            }
            if (!TextUtils.isEmpty(content)) {
                try {
                    json.put("content", new JSONObject(content));
                } catch (JSONException notAnObject) {
                    json.put("content", content);
                }
            }
        } catch (JSONException ignored) {
        }
        return json.toString();
    }

    @Override
    public String toString() {
        return toJson();
    }
}
