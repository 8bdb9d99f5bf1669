/*
 * Shortens a button label before it is displayed so that at most four characters appear as they
 * are; a longer label keeps its first few characters and gains "...".
 */
package com.dortefen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

/**
 * 标题按钮，如果文字长度大于四位，只保留前三位并以"..."结尾
 */

public class TitleButton extends Button {

    private boolean isChangeCity = false;

    public TitleButton(Context context) {
        super(context);
    }

    public TitleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TitleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // With the flag false, "ABCD" stays as it is and "ABCDE" becomes "ABC..."; with it true,
        // more than three characters keep two, e.g. "ABCD" becomes "AB...". Null or empty text is
        // passed through unchanged.
        if (text != null && !"".equals(text)) {
            int countNum = 3;
            if (isChangeCity) {
                countNum--;
            }
            if (text.length() > countNum + 1) {
                text = text.subSequence(0, countNum) + "...";
            }
        }
        super.setText(text, type);
    }
}
