package com.dortefen.imsg.chat.bean;

/**
 * Location bubble: the place's coordinates and address.
 */
public class LocationMessage extends ChatBaseMessage {
    public double longitude;
    public double latitude;
    public String address;

    public LocationMessage() {
        super("location");
    }
}
