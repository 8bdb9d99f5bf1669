package com.dortefen.imsg.chat.bean;

/**
 * Animated sticker bubble: the picture's address and size.
 */
public class GifMessage extends ChatBaseMessage {
    public String url;
    public int width;
    public int height;

    public GifMessage() {
        super("gif");
    }
}
