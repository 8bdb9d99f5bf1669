package com.dortefen.tribe;

/**
 * Values the tribe module is configured with at run time: the client and product the host names
 * (WubaTribeInitializer.configClient) and the security code the last post detail reply handed out,
 * sent back with the following requests.
 */
public class TribeConfig {
    public static String client;
    public static String productId;
    public static String sSecurityCode = "";
}
