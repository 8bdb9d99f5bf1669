/*
 * Holds the card's display fields for the chat list, tagged with the same show-type string as the
 * wire message so the two pair up.
 */
package com.dortefen.car.im.carsource.sourcecard;

import com.dortefen.car.im.carsource.QuestionBean;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;

public class IMCarSourceCardBaseMessage extends ChatBaseMessage {

    public String title;

    public String price;

    public String priceUnit;

    public String picUrl;

    public QuestionBean question;



    public IMCarSourceCardBaseMessage() {
        super("ershouche_dealerscarsource_card");
    }

}
