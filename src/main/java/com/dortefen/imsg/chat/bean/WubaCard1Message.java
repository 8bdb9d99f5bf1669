package com.dortefen.imsg.chat.bean;

/**
 * The app's own notice card: title, text, a tag (text, colour, icon) and an action line that opens
 * action; logAction names its show/click logs; isBlack shows title and action in dark text.
 */
public class WubaCard1Message extends ChatBaseMessage {
    public String title;
    public String content;
    public String tagContent;
    public String tagColor;
    public String tagIcon;
    public String actionContent;
    public String action;
    public String logAction;
    public boolean isBlack;

    public WubaCard1Message() {
        super("wuba_card1");
    }
}
