/*
 * Turns a JavaScript error object into a Java exception and reports it to Bugly as a caught
 * exception, with the RN bundle id attached as user data. The exception gets a synthetic two-frame
 * stack: the error's name and stack, and then a dump of every key and value.
 */
package com.dortefen.rn.modules.bugly;

import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.tencent.bugly.crashreport.CrashReport;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.rn.base.ReactApplicationContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;

public class WBBuglyManager extends WubaReactContextBaseJavaModule {

    public WBBuglyManager(ReactApplicationContextWrapper reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void WBJSErrorReport(ReadableMap map) {
        ReadableMapKeySetIterator keySetIterator = map.keySetIterator();
        StringBuilder sb = new StringBuilder();
        String msg = "JSError: can't get message";
        String name = "JSError: can't get name";
        String stack = "JSError: can't get name";
        // The key dump runs before message, name and stack are read. If any getString call throws,
        // the rest of the dump and all three fields keep their values from before the failure.
        try {
            while (keySetIterator.hasNextKey()) {
                String key = keySetIterator.nextKey();
                sb.append(key).append(": ").append(map.getString(key)).append("\r\n");
            }
            msg = map.getString("message");
            name = map.getString("name");
            stack = map.getString("stack");
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSException exception = new JSException(msg);
        StackTraceElement[] elements = new StackTraceElement[2];
        // The first frame puts the error name in the class slot and the JavaScript stack text in
        // the method slot. The second frame carries the full key/value dump.
        elements[0] = new StackTraceElement(name, stack, "JSError.js", 1);
        elements[1] = new StackTraceElement("JSError", sb.toString(), "JSError.js", 2);
        exception.setStackTrace(elements);
        CrashReport.putUserData(getContext(), "bundleID", getBundleId());
        CrashReport.postCatchedException(exception);
        LOGGER.d("ywg js error report " + sb.toString());
    }
}
