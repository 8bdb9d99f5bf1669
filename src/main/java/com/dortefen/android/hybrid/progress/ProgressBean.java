package com.dortefen.android.hybrid.progress;

import com.dortefen.android.web.parse.ActionBean;

/** A page's request to show or hide one of the progress views (key "1" or "2"). */
public class ProgressBean extends ActionBean {

    public enum State {
        NONE, SHOW, HIDE
    }

    private final String key;
    private final State state;

    public ProgressBean(String key, State state) {
        super(ProgressParser.ACTION);
        this.key = key;
        this.state = state;
    }

    public String key() {
        return key;
    }

    public State state() {
        return state;
    }

    @Override
    public String help() {
        return "{\"action\":\"" + ProgressParser.ACTION + "\",\"key\":\"1|2\",\"state\":\"show|hide\"}";
    }
}
