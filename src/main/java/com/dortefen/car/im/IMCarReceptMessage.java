package com.dortefen.car.im;

import com.dortefen.imsg.chat.bean.ChatBaseMessage;

/**
 * View-side bean of the dealer's reception message of a car chat: its title and text.
 */
public class IMCarReceptMessage extends ChatBaseMessage {
    public static final String SHOW_TYPE = "ershouche_car_recept";

    public String title;
    public String content;

    public IMCarReceptMessage() {
        this(SHOW_TYPE);
    }

    public IMCarReceptMessage(String showType) {
        super(showType);
    }
}
