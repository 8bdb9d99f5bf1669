package com.dortefen.car.model;

/**
 * A tag on a car video, with the page it links to.
 */
public class DVideoTagBean implements CarBaseType {
    public String content;
    public String url;
}
