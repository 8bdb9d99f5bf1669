/*
 * Turns the reply for a car post's first picture into a GetCarFirstPicBean. BaseParser.parseStatus
 * fills code and msg first, then picUrl is read from the data object when one is present.
 */
package com.dortefen.im.parser;

import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.im.model.GetCarFirstPicBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the first picture of a car post (data.picUrl).
 */
public class GetCarFirstPicParser extends AbstractParser<GetCarFirstPicBean> {

    @Override
    public GetCarFirstPicBean parse(String content) throws JSONException {
        GetCarFirstPicBean bean = new GetCarFirstPicBean();
        JSONObject json = com.dortefen.im.parser.BaseParser.parseStatus(content, bean);
        // Empty content ends here with code still -1 from BaseBean and picUrl null, so isSuccess
        // is false.
        if (json == null) {
            return bean;
        }
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            bean.picUrl = data.optString("picUrl");
        }
        return bean;
    }
}
