package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * loadpage/pagetrans: the old page protocol {tradeline, content:{pagetype, url, title, ...}} or a wbmain url in "url"
 */
public class CommonTransferBean extends ActionBean {

    public String tradeline;
    public String url;
    /** the whole call, handed to the router as it is */
    public String protocol;

    public CommonTransferBean(String action) {
        super(action);
    }

    @Override
    public String help() {
        return "loadpage/pagetrans: the old page protocol {tradeline, content:{pagetype, url, title, ...}} or a wbmain url in 'url'";
    }
}
