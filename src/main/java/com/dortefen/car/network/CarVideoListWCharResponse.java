package com.dortefen.car.network;

import com.dortefen.car.model.CarBaseType;

/**
 * The chat entry of a car video page: code and the action that opens the chat.
 */
public class CarVideoListWCharResponse implements CarBaseType {
    public String code;
    public String action;
}
