/*
 * Live broadcast card message: display and action fields that are filled in elsewhere, tagged with
 * the "zufanglivecard" show type.
 */
package com.dortefen.imsg.chat.bean;

public class LiveBroadcastCardMessage extends ChatBaseMessage {
    public String title;
    public String img;
    public String subtitle;
    public String showMsg;
    public String detailaction;
    public String jumpaction;
    public String uid;
    public String price;
    public String isLd;

    public LiveBroadcastCardMessage() {
        super("zufanglivecard");
    }
}
