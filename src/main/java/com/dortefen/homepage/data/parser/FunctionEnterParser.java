package com.dortefen.homepage.data.parser;

import com.dortefen.homepage.data.bean.FunctionEnterBean;
import com.dortefen.homepage.data.exception.HomePageParserException;

import org.json.JSONObject;

/**
 * A function entry of the feed: one picture leading to a business; it needs the picture and a
 * jumpAction.
 */
public class FunctionEnterParser extends HomePageFeedItemParser<FunctionEnterBean> {

    @Override
    public FunctionEnterBean parse(JSONObject json) throws HomePageParserException {
        String image = require(json, "imageUrl");
        require(json, "jumpAction");
        FunctionEnterBean bean = new FunctionEnterBean();
        parseBase(json, bean);
        bean.setImageUrl(image);
        bean.setBusinessId(json.optString("businessId"));
        return bean;
    }
}
