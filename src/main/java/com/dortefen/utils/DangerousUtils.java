package com.dortefen.utils;

/**
 * State of pages that handle money (finance web pages) and the events they watch for, such as a
 * screenshot taken while such a page is open.
 */
public class DangerousUtils {

    /** True while a finance page is in front. */
    public static volatile boolean inFinance;

    /** An operation on a sensitive page, posted on the app bus (e.g. "EVENT_SCREENSHOT"). */
    public static class OperateEvent {
        public final String event;

        public OperateEvent(String event) {
            this.event = event;
        }
    }
}
