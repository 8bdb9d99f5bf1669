package com.dortefen.car.im.autoreply;

import com.dortefen.imsg.chat.bean.ChatBaseMessage;

/**
 * View-side bean of the dealer's automatic reply of a car chat: its title and text.
 */
public class IMCarAutoReplyMessage extends ChatBaseMessage {
    public static final String SHOW_TYPE = "ershouche_car_autoreply";

    public String title;
    public String content;

    public IMCarAutoReplyMessage() {
        super(SHOW_TYPE);
    }
}
