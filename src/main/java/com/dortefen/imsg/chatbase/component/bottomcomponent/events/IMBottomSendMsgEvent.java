package com.dortefen.imsg.chatbase.component.bottomcomponent.events;

/**
 * Asks the input bar to take a text (e.g. a revoked message to edit again): put into the input when
 * setToInput, with the keyboard opened when showKeyboard.
 */
public class IMBottomSendMsgEvent {
    public final String text;
    public final boolean setToInput;
    public final boolean showKeyboard;

    public IMBottomSendMsgEvent(String text, boolean setToInput, boolean showKeyboard) {
        this.text = text;
        this.setToInput = setToInput;
        this.showKeyboard = showKeyboard;
    }
}
