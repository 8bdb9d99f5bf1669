/*
 * Wraps the content string of the pagecontent action in a PageContentBean.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.PageContentBean;

import org.json.JSONObject;

/**
 * Reads the "pagecontent" action: {"content":"html of the page"}.
 */
public class PageContentParser extends WebActionParser<PageContentBean> {

    @Override
    public PageContentBean parseWebjson(JSONObject json) {
        PageContentBean bean = new PageContentBean();
        // Missing content gives an empty string rather than null.
        bean.setContent(json.optString("content"));
        return bean;
    }
}
