package com.dortefen.car.im.autoreply;

import com.dortefen.car.im.IMCarReceptWrapper;

/**
 * Registers the dealer's automatic reply of car chats with the IM list: the same {title, content}
 * message and row as the reception message, under its own show type.
 */
public class IMCarAutoReplyWrapper extends IMCarReceptWrapper {
    public static final String SHOW_TYPE = "ershouche_car_autoreply";

    @Override
    public String getShowType() {
        return SHOW_TYPE;
    }
}
