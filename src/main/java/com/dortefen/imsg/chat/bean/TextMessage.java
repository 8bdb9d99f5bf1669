/*
 * Text message that may carry parsed rich text; hasRichText is true only when that object exists
 * and its richtext string is non-empty.
 */
package com.dortefen.imsg.chat.bean;

import android.text.TextUtils;

public class TextMessage extends ChatBaseMessage {

    public IMRichText richtext_format;

    public TextMessage() {
        super("text");
    }

    public boolean hasRichText(){
        return richtext_format != null && !TextUtils.isEmpty(richtext_format.richtext);
    }

}
