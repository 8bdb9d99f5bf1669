package com.dortefen.imsg.chat.view.emoji;

/**
 * Turns the face codes of a text into face images of the given size (dp).
 */
public interface IEmojiParser {
    CharSequence getExpressionString(String text, int size);
}
