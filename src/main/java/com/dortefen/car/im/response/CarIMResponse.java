package com.dortefen.car.im.response;

/**
 * The answer of the car IM dealer-card calls (leave phone, card info): status code and message
 * as the server sends them, and the result text.
 */
public class CarIMResponse {

    public String respCode;
    public String errMsg;
    public String status;
    public String msg;
    public String result;
}
