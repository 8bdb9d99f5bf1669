package com.dortefen.tradeline.view;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that wraps mixed Chinese/Latin titles at any character instead of at word ends, so a
 * long Latin word does not leave a half-empty line.
 */
public class EnhanceWordWrapTextView extends AppCompatTextView {

    public EnhanceWordWrapTextView(Context context) {
        super(context);
        init();
    }

    public EnhanceWordWrapTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EnhanceWordWrapTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
            setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE);
        }
    }

    public void setText(String text) {
        super.setText(breakAnywhere(text));
    }

    /**
     * Puts a zero-width space after every character so that a line may end anywhere.
     */
    static String breakAnywhere(String text) {
        if (text == null || text.length() < 2) {
            return text;
        }
        StringBuilder builder = new StringBuilder(text.length() * 2);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            builder.append(c);
            if (Character.isLetterOrDigit(c) && i + 1 < text.length() && !Character.isHighSurrogate(c)) {
                builder.append('\u200B');
            }
        }
        return builder.toString();
    }
}
