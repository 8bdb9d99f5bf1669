package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * The "pagecontent" action: the html of the shown page, for the html cache.
 */
public class PageContentBean extends ActionBean {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public static final String ACTION = "pagecontent";
    
    public PageContentBean() {
    super(ACTION);
    }
    
    @Override
    public String help() {
    return "{\"action\":\"pagecontent\",\"content\":\"html\"}";
    }
}
