// Stand-in for the WMDA analytics SDK (not served by any registry): callback of its event log.
package com.dortefen.wmda.api;

public interface EventLogCallBack {
    void onEventLog(String pageID);

    void onEventLog(String pageID, Throwable e);
}
