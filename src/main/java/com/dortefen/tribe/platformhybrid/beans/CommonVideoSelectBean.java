package com.dortefen.tribe.platformhybrid.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What a picked video must satisfy and how it is sent: its allowed length (ms, bounds included),
 * the accepted types, the compression (target dpi, bit rate, codec: 0 hard, else soft) and the
 * WOS upload target (app id, bucket, token server, upload url).
 */
public class CommonVideoSelectBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public double minDuration;
    public double maxDuration;
    public ArrayList<String> accept;
    public String dpi;
    public String bitRate;
    public int codec;
    public String appid;
    public String bucket;
    public String signServer;
    public String wosurl;
}
