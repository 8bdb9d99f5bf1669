package com.dortefen.frame.netdiagnose;

import java.io.Serializable;

/**
 * One network error report of a web page: the failing url and host, where and on what network
 * and device it happened, and the ping and DNS results gathered for it.
 */
public class UploadLogBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String errUrl;
    public String errHost;
    public String lat;
    public String lon;
    public String loc;
    public String netType;
    public String nop;
    public String imei;
    public String brand;
    public String os;
    public String osv;
    public String ldns;
    public String pingIp;
    public String pingTime;
    public String lossRate;
}
