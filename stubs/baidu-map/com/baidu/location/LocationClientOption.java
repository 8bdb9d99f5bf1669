// Stand-in for the Baidu Location SDK (com.baidu.location.LocationClientOption): what a LocationClient is asked for.
// This stand-in reads the GPS flag (whether the GPS provider's fix may be used) and keeps the rest as given.
package com.baidu.location;

public class LocationClientOption {

    boolean openGps;
    boolean disableCache;
    int priority;
    int scanSpan;
    boolean needAddress;
    String addrType;
    String coorType;

    public void disableCache(boolean value) {
        disableCache = value;
    }

    public void setPriority(int value) {
        priority = value;
    }

    public void setScanSpan(int value) {
        scanSpan = value;
    }

    public void setIsNeedAddress(boolean value) {
        needAddress = value;
    }

    public void setAddrType(String value) {
        addrType = value;
    }

    public void setCoorType(String value) {
        coorType = value;
    }

    public void setOpenGps(boolean value) {
        openGps = value;
    }
}
