package com.dortefen.imsg.chat.bean;

/**
 * A house listing card from the house trade line: the listing's name, price, description and
 * picture, its trade type (1 second-hand sale, 2 rent) and page url; wubaInitiate tags the
 * card's show/click logs.
 */
public class AnjukeCardMessage extends ChatBaseMessage {
    public String name;
    public String price;
    public String des;
    public String img;
    public String url;
    public int tradeType;
    public String wubaInitiate;

    public AnjukeCardMessage() {
        super("anjuke_card");
    }
}
