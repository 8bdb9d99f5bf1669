/*
 * Maps the content onto IncomeDetailBean by field name with Gson; any failure is logged and turned
 * into a null result instead of an exception.
 */
package com.dortefen.parsers;

import com.google.gson.Gson;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.model.IncomeDetailBean;

import org.json.JSONException;

/**
 * 生成收益明细的Bean
 */
public class IncomeDetailBeanParser extends AbstractParser<IncomeDetailBean>{
    @Override
    public IncomeDetailBean parse(String content) throws JSONException {
        try {
            return new Gson().fromJson(content, IncomeDetailBean.class);
        } catch (Exception e) {
            LOGGER.e(e);
            return null;
        }
    }
}
