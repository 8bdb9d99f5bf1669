package com.dortefen.im.client.entity;

import java.io.Serializable;

/**
 * An IM chat to open, carried in an intent ("IMACTIONBEAN"): action is the chat-detail protocol.
 */
public class IMActionBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String action;
}
