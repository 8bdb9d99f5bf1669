/*
 * Puts the full stack-trace text of the Throwable inside a ThrowableLogItem, from
 * Log.getStackTraceString, into a pooled WString after a leading line break. A null item or null
 * throwable returns the pooled WString without calling build.
 */
package com.dortefen.commons.wlog.parsers;

import android.util.Log;

import com.dortefen.commons.wlog.atom.ThrowableLogItem;
import com.dortefen.commons.wlog.atom.WString;
import com.dortefen.commons.wlog.atom.WStringPool;
import com.dortefen.commons.wlog.parsers.base.WLogBaseParser;
import com.dortefen.commons.wlog.utils.WLogUtil;

public class WLogThrowableParser extends WLogBaseParser<ThrowableLogItem, Throwable> {

    @Override
    public WString parse(ThrowableLogItem throwableLogItem) {
        WString WString = WStringPool.getInstance().take();
        if (throwableLogItem == null || throwableLogItem.t() == null) {
            return WString;
        } else {
            // The leading newline makes the trace start on its own line.
            WString.build(throwableLogItem, WLogUtil.newLine() + parse(throwableLogItem.t()));
            return WString;
        }
    }

    @Override
    public String parse(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }

}
