package com.dortefen.platformservice;

/**
 * Where the WOS file upload of modules authenticates and uploads, and under which app id.
 */
public interface IWosConfigService {
    String getWosAuthServerHost();

    String getWosUploadServerHost();

    String getAppId();

    /**
     * The app name the WOS upload statistics are reported under.
     */
    String getWosStatisticsAppName();
}
