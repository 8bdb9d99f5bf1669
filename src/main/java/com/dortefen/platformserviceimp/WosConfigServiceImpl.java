/*
 * Each getter except the statistics name passes four candidate values and
 * WubaSetting.SERVER_ENVIRONMENT to WubaSetting.getServerHostByEnv. In every such call the first
 * three candidates are the same, and only the fourth differs. The statistics app name is one
 * constant for every environment.
 */
package com.dortefen.platformserviceimp;

import com.dortefen.WubaSetting;
import com.dortefen.platformservice.IWosConfigService;

/**
 * The WOS (file upload) settings of the host, by server environment; the same ones the host
 * configures its own uploads with at start.
 */
public class WosConfigServiceImpl implements IWosConfigService {

    @Override
    public String getWosAuthServerHost() {
        return WubaSetting.getServerHostByEnv(WubaSetting.SERVER_ENVIRONMENT,
                "http://test-api.example/api/ocean/wos/tokenserver",
                "http://test-api.example/api/ocean/wos/tokenserver",
                "http://test-api.example/api/ocean/wos/tokenserver",
                "https://api.example/api/ocean/wos/tokenserver");
    }

    @Override
    public String getWosUploadServerHost() {
        // The value is a template with three %s slots, so a caller must format it before using it
        // as an address.
        return WubaSetting.getServerHostByEnv(WubaSetting.SERVER_ENVIRONMENT,
                "http://test-upload.example/%s/%s/%s",
                "http://test-upload.example/%s/%s/%s",
                "http://test-upload.example/%s/%s/%s",
                "http://upload.example/%s/%s/%s");
    }

    @Override
    public String getAppId() {
        // The same environment choice used for the hosts also picks the app id.
        return WubaSetting.getServerHostByEnv(WubaSetting.SERVER_ENVIRONMENT,
                "YOUR_TEST_WOS_APP_ID",
                "YOUR_TEST_WOS_APP_ID",
                "YOUR_TEST_WOS_APP_ID",
                "YOUR_WOS_APP_ID");
    }

    @Override
    public String getWosStatisticsAppName() {
        // Returned unchanged in every environment.
        return "58app";
    }
}
