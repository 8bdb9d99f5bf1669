/*
 * Base for car parsers, sharing a helper that turns an action object into a TransferBean.
 */
package com.dortefen.car.parser;

import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.lib.transfer.TransferBean;

import org.json.JSONObject;

public abstract class CarBaseAbstractParser<T> extends AbstractParser {
    /**
     * Null input gives null; missing keys become "", and an object under content is stored as its
     * JSON text.
     */
    public static TransferBean parserAction(JSONObject jsonObject) {
        TransferBean transferBean = null;
        if (jsonObject != null) {
            transferBean = new TransferBean();
            transferBean.setAction(jsonObject.optString("action"));
            transferBean.setTradeline(jsonObject.optString("tradeline"));
            transferBean.setContent(jsonObject.optString("content"));
        }
        return transferBean;
    }
}
