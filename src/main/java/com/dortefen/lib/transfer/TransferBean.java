/*
 * Holds the three top-level fields of the old JSON protocol and writes them back as protocol text.
 * PageTransferManager.jump(Context, TransferBean) sends that text through the normal parse path,
 * and TransferProtocolUtils fills content with the JSON text of a content object.
 */
package com.dortefen.lib.transfer;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * The old JSON jump protocol: {@code {"action":"pagetrans","tradeline":"core","content":{...}}}.
 */
public class TransferBean implements Serializable {

    private String action;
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

    public void setAction(String action) {
        this.action = action;
    }

    public String getTradeline() {
        return tradeline;
    }

    public void setTradeline(String tradeline) {
        this.tradeline = tradeline;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The protocol text; a content that holds a JSON object is written as that object.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("action", action);
            json.put("tradeline", tradeline);
            // Content that parses as an object is embedded as that object, e.g.
            // "{\"pagetype\":\"link\"}" becomes a nested object; other text stays a string. An
            // empty string is written as "", and null drops the key, since org.json put with null
            // removes it.
            Object value = content;
            if (!TextUtils.isEmpty(content)) {
                try {
                    value = new JSONObject(content);
                } catch (JSONException e) {
                    value = content;
                }
            }
            json.put("content", value);
        } catch (JSONException e) {
            // An empty result makes PageTransferManager.jump return false, because an empty
            // protocol has no target.
            return "";
        }
        return json.toString();
    }

    @Override
    public String toString() {
        // The string form is the protocol text itself, the same as toJson.
        return toJson();
    }
}
