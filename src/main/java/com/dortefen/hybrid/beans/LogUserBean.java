package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * log_user_action: {pagetype, actiontype, params:[..]} records a user action
 */
public class LogUserBean extends ActionBean {

    public String pagetype;
    public String actiontype;
    public String[] params = new String[0];

    public LogUserBean(String action) {
        super(action);
    }

    @Override
    public String help() {
        return "log_user_action: {pagetype, actiontype, params:[..]} records a user action";
    }
}
