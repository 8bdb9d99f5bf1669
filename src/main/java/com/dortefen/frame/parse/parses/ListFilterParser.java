package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.FilterBean;
import com.dortefen.model.FilterParser;

import org.json.JSONObject;

/**
 * Reads the "initfilter" action of a list page (the same filter json the filter api answers, see
 * {@link FilterParser}).
 */
public class ListFilterParser extends WebActionParser<FilterBean> {

    @Override
    public FilterBean parseWebjson(JSONObject json) {
        return new FilterParser().parse(json);
    }
}
