package com.dortefen.imsg.chatbase.params;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the chat protocol to each registered parser, in the order they were registered; a null
 * parser is not registered.
 */
public class IMDataParamsParser {

    private final List<OnIMDataParamsParser> mParsers = new ArrayList<>();

    public void register(OnIMDataParamsParser parser) {
        if (parser != null) {
            mParsers.add(parser);
        }
    }

    public void parseData(String protocol) {
        for (OnIMDataParamsParser parser : mParsers) {
            parser.onParse(protocol);
        }
    }
}
