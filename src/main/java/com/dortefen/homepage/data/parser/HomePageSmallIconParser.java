/*
 * Reads the secondary icon array through HomePageBigIconParser's static helper, so both groups
 * share one filter and one null result.
 */
package com.dortefen.homepage.data.parser;

import com.dortefen.homepage.data.bean.HomePageIconBean;
import com.dortefen.homepage.data.exception.HomePageParserException;

import org.json.JSONArray;

/**
 * The secondary icon group: read like the primary one.
 */
public class HomePageSmallIconParser extends HomePageItemParser<HomePageIconBean> {

    @Override
    public HomePageIconBean parse(JSONArray array) throws HomePageParserException {
        return HomePageBigIconParser.parseIcons(array);
    }
}
