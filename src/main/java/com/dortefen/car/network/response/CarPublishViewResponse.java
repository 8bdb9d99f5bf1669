package com.dortefen.car.network.response;

/**
 * The answer of the publish page's picture check: code, how precise the recognition was, and the
 * type it was recognised as.
 */
public class CarPublishViewResponse extends CarBaseResponse {
    public String code;
    public String precision;
    public String type;
}
