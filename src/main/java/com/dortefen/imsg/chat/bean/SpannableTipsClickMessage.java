package com.dortefen.imsg.chat.bean;

/**
 * A tip with a title and a text whose end is a link: hintText then clickText (in color, a
 * "#RRGGBB"; default blue) opening action.
 */
public class SpannableTipsClickMessage extends ChatBaseMessage {
    public String title;
    public String hintText;
    public String clickText;
    public String color;
    public String action;

    public SpannableTipsClickMessage() {
        super("spannable_tips_click");
    }
}
