package com.dortefen.car.im.carsource;

import java.io.Serializable;

/**
 * The phone entry of a car IM card: the icon shown on the card and the action (protocol) a tap
 * runs.
 */
public class IMCarSourceTelInfo implements Serializable {

    public String icon;
    public String action;

}
