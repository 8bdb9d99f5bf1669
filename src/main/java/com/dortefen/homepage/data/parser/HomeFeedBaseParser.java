package com.dortefen.homepage.data.parser;

import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.homepage.data.bean.HomeFeedBean;

/**
 * Reads one page of a home feed tab.
 */
public abstract class HomeFeedBaseParser extends AbstractParser<HomeFeedBean> {
}
