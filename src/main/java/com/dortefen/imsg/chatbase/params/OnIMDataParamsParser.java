package com.dortefen.imsg.chatbase.params;

/**
 * Reads what it needs from the protocol a chat was opened with.
 */
public interface OnIMDataParamsParser {
    void onParse(String protocol);
}
