// Stand-in for the WMDA analytics SDK (not served by any registry): its start configuration.
package com.dortefen.wmda.api;

import android.content.Context;

public class WMDAConfig {
    Context context;
    String appID;
    String appKey;
    String channelID;
    boolean debug;
    String extraDevID;
    EventLogCallBack eventLogCallBack;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setExtraDevID(String extraDevID) {
        this.extraDevID = extraDevID;
    }

    public void setEventLogCallBack(EventLogCallBack eventLogCallBack) {
        this.eventLogCallBack = eventLogCallBack;
    }
}
