package com.dortefen.imsg.core;

/**
 * Server environment of the IM web APIs: "off" is the online servers, any other value the test
 * servers. Set it before the first request.
 */
public class IMEnv {
    public static String SERVER_ENVIRONMENT = "off";
}
