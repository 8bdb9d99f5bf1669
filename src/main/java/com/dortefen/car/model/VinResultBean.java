package com.dortefen.car.model;

/**
 * What the driving licence picture was read as: code 0 with the vehicle identification number and
 * the licence fields.
 */
public class VinResultBean implements CarBaseType {
    public int code;
    public String msg;
    public String vin;
    public String plateNo;
    public String registerDate;
}
