/*
 * Reports the device's DNS servers as one comma-joined string, read lazily inside an rx
 * Observable. Nothing is read until subscription, and the lookup runs on the subscribing thread
 * unless a scheduler is applied.
 */
package com.dortefen.commons.utils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * The DNS servers the device uses.
 */
public class DNSUtil {

    /**
     * The DNS servers (comma separated, "" when unknown), read from the system properties when
     * subscribed.
     */
    public static Observable<String> getLocalDNS() {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() {
                List<String> servers = new ArrayList<>();
                // Only these two properties are read. A null or empty value is skipped, so with
                // neither set the result is "".
                for (String key : new String[]{"net.dns1", "net.dns2"}) {
                    String v = systemProperty(key);
                    if (v != null && v.length() > 0) {
                        servers.add(v);
                    }
                }
                StringBuilder sb = new StringBuilder();
                for (String s : servers) {
                    if (sb.length() > 0) {
                        sb.append(',');
                    }
                    sb.append(s);
                }
                return sb.toString();
            }
        });
    }

    private static String systemProperty(String key) {
        try {
            // SystemProperties is reached by reflection. Any failure in finding the class or
            // method, or in the call, returns null, which the loop above treats as a missing
            // server.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
