/*
 * Turns a web request's JSON into a CommonQRBean that holds only the callback name, using the
 * JSON's action or ACTION when none is given.
 */
package com.dortefen.hybrid.parsers;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.CommonQRBean;

import org.json.JSONObject;

public class CommonQRParser extends WebActionParser<CommonQRBean> {

    public static final String ACTION = "qrscan";

    @Override
    public CommonQRBean parseWebjson(JSONObject jsonObject) throws Exception {
        CommonQRBean bean = new CommonQRBean(jsonObject.optString("action", ACTION));
        bean.callback = jsonObject.optString("callback");
        return bean;
    }
}
