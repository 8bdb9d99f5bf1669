package com.dortefen.tribe.detail.entity;

/**
 * What the reply / comment input box shows and allows: hint, the draft text (kept between
 * openings), the maximum length (as the server sends it, a number in text) and the toast shown
 * when the text is too long.
 */
public class InputBoxBean {
    public String placeholder;
    public String value;
    public String maxLength;
    public String maxMessage;
}
