package com.dortefen.im.client.entity;

import java.io.Serializable;

/**
 * A detail page's IM remind: the text that asks the user to chat with the poster (content), the word
 * on its button (btntext) and the chat protocol the button opens (protocol).
 */
public class IMRemindActionBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String content;
    public String btnText;
    public String protocol;
}
