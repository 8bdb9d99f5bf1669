package com.dortefen.platformservice;

import android.content.Context;

/**
 * The host app's identity and servers, for modules that do not know the host.
 */
public interface IAppInfoService {
    /**
     * Base URL of the host's main API (ends with "/").
     */
    String getMainApiHost();

    String getImei(Context context);

    String getAndroidId(Context context);
}
