package com.dortefen.android.hybrid.focus;

import com.dortefen.android.web.parse.ActionBean;

/** A page's request to take (1) or drop (2) the input focus. */
public class FocusBean extends ActionBean {
    private final int type;

    public FocusBean(int type) {
        super(FocusParser.ACTION);
        this.type = type;
    }

    public int type() {
        return type;
    }

    @Override
    public String help() {
        return "{\"action\":\"" + FocusParser.ACTION + "\",\"type\":1|2}";
    }
}
