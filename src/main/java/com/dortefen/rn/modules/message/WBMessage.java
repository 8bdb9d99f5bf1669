/*
 * Lets JS broadcast a plain action string to native code: sendMessage wraps it in an
 * RNMessageEvent and posts it on the shared RxDataManager bus, where any subscriber to that event
 * type receives it.
 */
package com.dortefen.rn.modules.message;

import com.facebook.react.bridge.ReactMethod;
import com.dortefen.rn.base.ReactApplicationContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;
import com.dortefen.rx.RxDataManager;

/**
 * 消息模块
 * <p>
 * 发消息的时候用的是类似 eventbus 的思路
 */
public class WBMessage extends WubaReactContextBaseJavaModule {
   public static String ACTION_SWITCH_TO_NATIVE = "person_to_user";

    public WBMessage(ReactApplicationContextWrapper reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void sendMessage(String action) {
        // Posting is fire-and-forget, and nothing is returned to JS.
        RxDataManager.getBus().post(new RNMessageEvent(action));
    }

    public static class RNMessageEvent {
        public String action;

        public RNMessageEvent(String action) {
            this.action = action;
        }
    }
}
