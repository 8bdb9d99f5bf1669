package com.dortefen.car.im.response;

/**
 * The answer of the car IM voice-code request: status code and, when sent, the code data.
 */
public class CarIMCodeResponse {

    public String respCode;
    public Data resData;

    public static class Data {
        /** The encrypted code token to send back with the code. */
        public String encryptStr;
        public String responseid;
    }
}
