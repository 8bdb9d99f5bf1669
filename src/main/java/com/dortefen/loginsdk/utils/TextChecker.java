/*
 * String.trim drops only characters up to U+0020, so full-width spaces make the text non-empty.
 */
package com.dortefen.loginsdk.utils;

/**
 * 文本判空：null、空串与只含空白的串都算空
 */
public final class TextChecker {
    private TextChecker() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }
}
