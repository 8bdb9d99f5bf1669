/*
 * Limits title text by its GBK byte length rather than by character count. In GBK, ASCII
 * characters take one byte and Chinese characters take two. setText measures the whole string and,
 * when it is over the limit, subString keeps a prefix within twelve bytes and "..." is appended.
 */
package com.dortefen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dortefen.commons.log.LOGGER;

import java.io.UnsupportedEncodingException;

public class TitleTextView extends TextView {

    public TitleTextView(Context context) {
        super(context);
    }

    public TitleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        String showText = "";
        // Null and empty text both end up as "". If GBK is unavailable, the error is logged and
        // the full text is shown. Eight Chinese characters are 16 bytes, over 14, so the first six
        // (12 bytes) are kept plus "...".
        if (text != null && !"".equals(text)) {
            showText = text.toString();
            try {
                if (showText.getBytes("GBK").length > 14) {
                    showText = subString(showText, 6) + "...";
                }
            } catch (UnsupportedEncodingException e) {
                LOGGER.e("Exception", "", e);
            }
        }
        super.setText(showText, type);
    }

    private String subString(String string, int length) throws UnsupportedEncodingException {

        StringBuffer buffer = new StringBuffer();
        int currentLength = 0;
        for (int i = 0; i < string.length(); i++) {
            String charString = String.valueOf(string.charAt(i));
            currentLength += charString.getBytes("GBK").length;
            // The loop stops at the first character that would push the total past length * 2
            // bytes, so a two-byte character is never split across the limit.
            if (currentLength > length * 2) {
                break;
            }
            buffer.append(charString);

        }
        return buffer.toString();

    }
}
