package com.dortefen.lib.transfer;

import org.json.JSONObject;

public class TransferProtocolUtils {

    /**
     * Reads the old protocol's action, tradeline and content (kept as its JSON text).
     */
    public static TransferBean parserProtocol(JSONObject json) {
        if (json == null) {
            return null;
        }
        TransferBean bean = new TransferBean();
        bean.setAction(json.optString("action"));
        bean.setTradeline(json.optString("tradeline"));
        bean.setContent(json.optString("content"));
        return bean;
    }
}
