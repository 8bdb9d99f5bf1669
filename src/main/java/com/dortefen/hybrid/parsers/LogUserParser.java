/*
 * Parses like CommonWebLogParser but falls back to its own ACTION.
 */
package com.dortefen.hybrid.parsers;

public class LogUserParser extends CommonWebLogParser {

    public static final String ACTION = "log_user_action";

    public LogUserParser() {
        super(ACTION);
    }
}
