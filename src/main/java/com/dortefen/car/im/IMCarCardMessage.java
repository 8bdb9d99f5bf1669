package com.dortefen.car.im;

import com.dortefen.imsg.chat.bean.ChatBaseMessage;

/**
 * View-side bean of the used-car card sent in a car chat: the car's picture, title, price, short
 * description and the detail page it opens, with the car's info id and category id (JumpBeanUtils
 * falls back to the used-car category when it is empty). IMCarCardWrapper fills it from
 * {@link IMCarCardContent}.
 */
public class IMCarCardMessage extends ChatBaseMessage {
    public static final String SHOW_TYPE = "ershouche_car_card";

    public String cateId;
    public String infoId;
    public String title;
    public String picUrl;
    public String price;
    public String desc;
    public String action;

    public IMCarCardMessage() {
        super(SHOW_TYPE);
    }

    public String getCateId() {
        return cateId;
    }
}
