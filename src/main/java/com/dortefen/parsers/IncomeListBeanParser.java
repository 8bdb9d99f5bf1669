/*
 * Maps the content onto IncomeListBean by field name with Gson; any failure is logged and returns
 * null, so no JSONException actually escapes.
 */
package com.dortefen.parsers;

import com.google.gson.Gson;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.model.IncomeListBean;

import org.json.JSONException;

/**
 * 生成收益列表的Bean
 */
public class IncomeListBeanParser extends AbstractParser<IncomeListBean>{
    @Override
    public IncomeListBean parse(String content) throws JSONException {
        try {
            return new Gson().fromJson(content, IncomeListBean.class);
        } catch (Exception e) {
            LOGGER.e(e);
            return null;
        }
    }
}
