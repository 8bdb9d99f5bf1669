/*
 * Publisher card message: a plain holder of display fields, tagged with the "house_publisher_card"
 * show type.
 */
package com.dortefen.imsg.chat.bean;

public class HousePublisherCardBean extends ChatBaseMessage {
    public String title;
    public String img;
    public String creditScoreText;
    public String creditScoreValue;
    public String content;
    public String action;


    public HousePublisherCardBean() {
        super("house_publisher_card");
    }
}
