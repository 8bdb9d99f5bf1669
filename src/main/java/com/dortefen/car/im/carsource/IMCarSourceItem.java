package com.dortefen.car.im.carsource;

/**
 * One question of a car-source card: title is shown, content is sent as a text message when the
 * question is tapped, clicklog goes into the action log of that tap.
 */
public class IMCarSourceItem {
    public String title;
    public String content;
    public String clicklog;
}
