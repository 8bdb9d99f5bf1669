package com.dortefen.tribe.publish.rn.functionmenu;

import com.facebook.react.bridge.WritableMap;

/**
 * Sends an event of the publish menu (publish started, media picked, upload state, tab changed) to
 * the RN page.
 */
public interface OnSendEventListener {
    void onSendEvent(String key, WritableMap params);
}
