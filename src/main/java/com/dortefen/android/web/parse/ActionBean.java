package com.dortefen.android.web.parse;

import java.io.Serializable;

/**
 * One JS-bridge call of a web page, parsed from its JSON: the action name plus what the action
 * needs.
 */
public abstract class ActionBean implements Serializable {

    private final String action;

    public ActionBean(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    /** A parsed call the action cannot run: a code and the reason. */
    public static class WebActionErr implements Serializable {
        private final int code;
        private final String message;

        public WebActionErr(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    /** Checks the parsed values; null when the call can run. */
    protected WebActionErr check() {
        return null;
    }

    /** The error of {@link #check()}, for the dispatcher. */
    public final WebActionErr validate() {
        return check();
    }

    /** A line telling what the action takes, for error answers. */
    public abstract String help();
}
