package com.dortefen.car.utils;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text helpers of the car pages: numbers in a text (year, mileage, sales count) stand out from the
 * words around them.
 */
public class StringsUtils {

    private static final Pattern NUMBER = Pattern.compile("\\d+(\\.\\d+)?");

    /**
     * The text with its numbers in bold, e.g. "2018年" or "5.2万公里"; "" for null.
     */
    public static CharSequence checkNum(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        SpannableString spannable = new SpannableString(text);
        Matcher matcher = NUMBER.matcher(text);
        while (matcher.find()) {
            spannable.setSpan(new StyleSpan(Typeface.BOLD), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * The text with its numbers in the given colour; "" for null.
     */
    public static CharSequence setNumColor(String text, int color) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        SpannableString spannable = new SpannableString(text);
        Matcher matcher = NUMBER.matcher(text);
        while (matcher.find()) {
            spannable.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Shows the value with the unit after it in a smaller size (unitSizeSp), e.g. "12.5" + "万".
     * An empty value shows nothing.
     */
    public static void setSpannable(String value, String unit, TextView textView, int unitSizeSp) {
        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(value)) {
            textView.setText("");
            return;
        }
        String safeUnit = unit == null ? "" : unit;
        SpannableString spannable = new SpannableString(value + safeUnit);
        if (safeUnit.length() > 0) {
            spannable.setSpan(new AbsoluteSizeSpan(unitSizeSp, true), value.length(), spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannable);
    }

    /**
     * True for a whole number such as "12" or "-3".
     */
    public static boolean isInteger(String text) {
        return !TextUtils.isEmpty(text) && text.matches("-?\\d+");
    }
}
