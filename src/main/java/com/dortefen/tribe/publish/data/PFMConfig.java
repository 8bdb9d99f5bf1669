package com.dortefen.tribe.publish.data;

import java.util.ArrayList;

/**
 * How the RN publish page sets up the publish function menu (see PFMConfigParser): the entries it
 * offers, how many pictures a post takes, where pictures go, the WOS target and compression of
 * videos, the allowed video length and the accepted media types.
 */
public class PFMConfig {
    /** Pictures a post may hold. */
    public int imageMax = 9;
    /** The function entries (tabs) offered, by name. */
    public ArrayList<String> entrace = new ArrayList<>();
    /** The page the media are published from (for the logs and the upload). */
    public String pageType;
    public String imageUploadServer;
    public Wos wos = new Wos();
    public Compress compress = new Compress();
    public Filter filter = new Filter();
    public ArrayList<String> accept = new ArrayList<>();

    public static class Wos {
        public String appid;
        public String bucket;
        public String tokenServer;
        public String wosurl;
    }

    public static class Compress {
        public String dpi;
        public String bitRate;
        /** 0 hard codec, any other value soft codec. */
        public int codec;
    }

    /**
     * Allowed video length in ms, both bounds included.
     */
    public static class Filter {
        public double minDuration;
        public double maxDuration;
    }
}
