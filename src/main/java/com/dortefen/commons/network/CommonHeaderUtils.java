package com.dortefen.commons.network;

import android.content.Context;

import com.dortefen.commoncode.network.ICommonHeader;

import java.util.HashMap;
import java.util.Map;

/**
 * The common headers of every request. The app hands in the implementation that knows its
 * device, version, city and login ({@link #setIntegrationImpl}); this class gives a copy of its
 * headers per request.
 */
public class CommonHeaderUtils implements ICommonHeader {
    private static volatile CommonHeaderUtils sInstance;
    private static volatile ICommonHeader sIntegration;

    public static void setIntegrationImpl(ICommonHeader integration) {
        sIntegration = integration;
    }

    public static CommonHeaderUtils getInstance(Context context) {
        if (sInstance == null) {
            synchronized (CommonHeaderUtils.class) {
                if (sInstance == null) {
                    sInstance = new CommonHeaderUtils();
                }
            }
        }
        return sInstance;
    }

    @Override
    public Map<String, String> get(String url) {
        Map<String, String> headers = new HashMap<>();
        ICommonHeader integration = sIntegration;
        if (integration != null) {
            Map<String, String> h = integration.get(url);
            if (h != null) {
                headers.putAll(h);
            }
        }
        String prelaunch = PreLaunchFactory.headerValue();
        if (prelaunch != null) {
            headers.put("prelaunch", prelaunch);
        }
        return headers;
    }
}
