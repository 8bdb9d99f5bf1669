// Stand-in for the WMDA analytics SDK (not served by any registry). It sends nothing anywhere:
// init records the configuration and reports the start, with the app's common attributes, to
// the event-log callback the app set.
package com.dortefen.wmda.api;

import java.util.ArrayList;

public class WMDA {
    private static WMDAConfig sConfig;
    private static ArrayList<String> sAttributes = new ArrayList<>();
    private static ICustomAttributeProvider sProvider;

    public static void setCustomAttributeProvider(ArrayList<String> attributes, ICustomAttributeProvider provider) {
        sAttributes = attributes == null ? new ArrayList<String>() : attributes;
        sProvider = provider;
    }

    public static void init(WMDAConfig config) {
        sConfig = config;
        if (config != null && config.eventLogCallBack != null) {
            String attrs = sProvider == null ? "{}" : sProvider.getCommonAttribute(sAttributes);
            config.eventLogCallBack.onEventLog("init channel=" + config.channelID + " dev=" + config.extraDevID + " attrs=" + attrs);
        }
    }

}
