package com.dortefen.commons.deviceinfo;

/**
 * Device facts gathered without a context.
 */
public class DeviceInfoGather {

    /**
     * The platform's HTTP user agent ("" when unknown).
     */
    public static String getCurrentUserAgent() {
        String ua = System.getProperty("http.agent");
        return ua == null ? "" : ua;
    }
}
