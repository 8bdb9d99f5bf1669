/*
 * Collects one analytics event: event fixes the ID, each addParam appends a "key=value" string in
 * call order, and report sends the ID as decimal text plus those strings to the host's
 * ILoginAction under the tag "loginsdk".
 */
package com.dortefen.loginsdk.stat;

import com.dortefen.loginsdk.external.ILoginAction;
import com.dortefen.loginsdk.login.LoginConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录SDK埋点：事件编号与参数交给宿主注入的ILoginAction写行为日志；未注入时不上报
 */
public final class StatReporter {
    private final long eventId;
    private final List<String> params = new ArrayList<>();

    private StatReporter(long eventId) {
        this.eventId = eventId;
    }

    public static StatReporter event(long eventId) {
        return new StatReporter(eventId);
    }

    public StatReporter addParam(String key, String value) {
        // A null key or value becomes the text "null", and repeated keys are all kept.
        params.add(key + "=" + value);
        return this;
    }

    public void report() {
        // Read when report runs, not when the event was created.
        ILoginAction action = LoginConfig.loginAction;
        if (action != null) {
            action.writeActionLog("loginsdk", String.valueOf(eventId), params.toArray(new String[0]));
        }
    }
}
