package com.dortefen.car.im;

import com.dortefen.imsg.chat.bean.ChatBaseMessage;

/**
 * View-side bean of the used-car card sent in a car chat. Carries the category id of the car the
 * card shows; JumpBeanUtils falls back to the used-car category when it is empty.
 */
public class IMCarCardMessage extends ChatBaseMessage {
    public static final String SHOW_TYPE = "ershouche_car_card";

    public String cateId;

    public IMCarCardMessage() {
        super(SHOW_TYPE);
    }

    public String getCateId() {
        return cateId;
    }
}
