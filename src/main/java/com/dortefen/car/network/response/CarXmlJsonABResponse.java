package com.dortefen.car.network.response;

/**
 * The answer of the detail page's experiment request: the group the user is in for a layer.
 */
public class CarXmlJsonABResponse extends CarBaseResponse {
    public int code;
    public String layer;
    public String group;
}
