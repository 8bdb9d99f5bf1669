package com.dortefen.commons.wlog.parsers.base;

import com.dortefen.commons.wlog.atom.WLogItem;
import com.dortefen.commons.wlog.atom.WString;

/**
 * Formats one kind of log item ({@code I}) holding a value ({@code O}).
 */
public abstract class WLogBaseParser<I extends WLogItem, O> {

    public abstract WString parse(I item);

    public abstract String parse(O value);
}
