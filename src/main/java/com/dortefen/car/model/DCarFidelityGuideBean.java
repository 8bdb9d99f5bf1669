package com.dortefen.car.model;

/**
 * The safeguard plan guide card shown once on the car list (fastjson maps the answer onto the
 * fields): a title, a text, a picture and a button that jumps by its action.
 */
public class DCarFidelityGuideBean implements CarBaseType {

    public String title;
    public String content;
    public String imageUrl;
    public String buttonText;
    public String action;
}
