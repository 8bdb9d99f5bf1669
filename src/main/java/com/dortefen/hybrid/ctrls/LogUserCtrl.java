/*
 * Handles the log_user_action web action by reusing CommonWebLogCtrl's handling unchanged and
 * swapping in only LogUserParser to read the action's JSON.
 */
package com.dortefen.hybrid.ctrls;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.hybrid.parsers.LogUserParser;

/**
 * log_user_action：记录用户行为，同 weblog（{@link CommonWebLogCtrl}）交给宿主写行为日志
 */
public class LogUserCtrl extends CommonWebLogCtrl {

    public LogUserCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public Class getActionParserClass(String action) {
        return LogUserParser.class;
    }
}
