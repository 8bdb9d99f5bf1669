/*
 * Response bean holding an action, an integer business state, a result code and a message.
 */
package com.dortefen.car.im.response;

import com.dortefen.car.network.response.CarBaseResponse;

public class CarIMBizStateResponse extends CarBaseResponse {
    public String action;
    public int bizState;
    public int code;
    public String msg;
}
