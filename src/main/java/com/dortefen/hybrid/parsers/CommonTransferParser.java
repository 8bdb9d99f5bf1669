/*
 * Builds a CommonTransferBean from a web request's JSON, copying tradeline and url and keeping the
 * request's action or ACTION.
 */
package com.dortefen.hybrid.parsers;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.CommonTransferBean;

import org.json.JSONObject;

public class CommonTransferParser extends WebActionParser<CommonTransferBean> {

    public static final String ACTION = "loadpage";

    @Override
    public CommonTransferBean parseWebjson(JSONObject jsonObject) throws Exception {
        CommonTransferBean bean = new CommonTransferBean(jsonObject.optString("action", ACTION));
        bean.tradeline = jsonObject.optString("tradeline");
        bean.url = jsonObject.optString("url");
        // protocol holds the whole request serialized back to a string, not one field, so every
        // key the page sent, including tradeline and url, stays available.
        bean.protocol = jsonObject.toString();
        return bean;
    }
}
