/*
 * Carries the weblog call: the page type, the action type and extra string params for one action
 * log entry.
 */
package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * weblog: {pagetype, actiontype, params:[..]} writes an action log
 */
public class CommonWebLogBean extends ActionBean {

    public String pagetype;
    public String actiontype;
    /**
     * Defaults to an empty array, not null.
     */
    public String[] params = new String[0];

    public CommonWebLogBean(String action) {
        super(action);
    }

    @Override
    public String help() {
        // Built from getAction(), so the text names whichever action the bean was created for.
        return getAction() + ": {pagetype, actiontype, params:[..]} writes an action log";
    }
}
