package com.dortefen.imsg.chatbase.component.telcomponent;

/**
 * Asks the chat's phone component to call: type says from where (2 title bar, 4 shop card), or
 * telAction carries the call action of a card.
 */
public class IMTelEvent {
    public int type;
    public String telAction;
}
