package com.dortefen.lib.transfer;

import org.json.JSONObject;

/**
 * Reads old-protocol jumps.
 */
public class TransferProtocolUtils {

    /**
     * The {@link TransferBean} of a {"action","tradeline","content"} object; null for null.
     */
    public static TransferBean parserProtocol(JSONObject json) {
        if (json == null) {
            return null;
        }
        TransferBean bean = new TransferBean();
        bean.setAction(json.optString("action", "pagetrans"));
        bean.setTradeline(json.optString("tradeline", null));
        Object content = json.opt("content");
        bean.setContent(content == null ? null : content.toString());
        return bean;
    }
}
