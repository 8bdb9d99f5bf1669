package com.dortefen.hybrid.parsers;

public class JinbigAdSDKParser extends BaiduAdSDKParser {

    /** No page in the tree names this action; the name follows the ad SDK it stood for. */
    public static final String ACTION = "jinbig_ad_sdk";

    public JinbigAdSDKParser() {
        super(ACTION);
    }
}
