package com.dortefen.imsg.chatbase.view;

/**
 * A sticker of the face panel's sticker pages was tapped: the chat sends it as an animated
 * picture (its address and size).
 */
public interface OnEmojiWBLayoutItemClick {
    void onEmojiItemClick(String url, int width, int height);
}
