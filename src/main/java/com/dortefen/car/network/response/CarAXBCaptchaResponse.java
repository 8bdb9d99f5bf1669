package com.dortefen.car.network.response;

/**
 * The answer of the privacy number code request: code 0 is sent; encrypt and responseid go back
 * with the code check.
 */
public class CarAXBCaptchaResponse extends CarBaseResponse {
    public int code;
    public String msg;
    public String encrypt;
    public String responseid;
}
