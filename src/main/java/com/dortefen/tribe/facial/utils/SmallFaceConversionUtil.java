/*
 * Holds a process-wide table from facial text keys to drawable ids, built once from two parallel
 * resource arrays, and uses it to lay image spans over known keys in text. The panel reads the
 * keys in table order to build its pages, and text display calls getExpressionString or
 * replaceAllFacial. Every lookup goes through one lazily created instance holding the application
 * context.
 */
package com.dortefen.tribe.facial.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;

import androidx.core.content.ContextCompat;

import com.dortefen.tribe.R;
import com.dortefen.tribe.view.VerticalImageSpan;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 小表情：表情文本（如 "[微笑]"）与图片的对照表，以及把文本里的表情换成图片。对照表来自资源
 * tribe_small_facial_keys / tribe_small_facial_images，两者按下标一一对应。
 */
public class SmallFaceConversionUtil {

    /**
     * An opening bracket, one to six characters that are not brackets, then a closing bracket. A
     * match becomes an image only if the table knows it.
     */
    private static final Pattern FACIAL_PATTERN = Pattern.compile("\\[[^\\[\\]]{1,6}\\]");

    /**
     * volatile makes the double-checked creation in getInstace publish a fully built instance to
     * other threads.
     */
    private static volatile SmallFaceConversionUtil sInstance;

    private final Context mContext;
    private final LinkedHashMap<String, Integer> mFacials = new LinkedHashMap<>();

    public static SmallFaceConversionUtil getInstace(Context context) {
        if (sInstance == null) {
            synchronized (SmallFaceConversionUtil.class) {
                if (sInstance == null) {
                    // Keeps the application context, so the long-lived instance does not hold on
                    // to an activity.
                    sInstance = new SmallFaceConversionUtil(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    private SmallFaceConversionUtil(Context context) {
        mContext = context;
        String[] keys = context.getResources().getStringArray(R.array.tribe_small_facial_keys);
        TypedArray images = context.getResources().obtainTypedArray(R.array.tribe_small_facial_images);
        try {
            // Stops at the shorter array, so extra entries in either one are dropped. A duplicate
            // key keeps its first position but takes the later image.
            for (int i = 0; i < keys.length && i < images.length(); i++) {
                mFacials.put(keys[i], images.getResourceId(i, 0));
            }
        } finally {
            images.recycle();
        }
    }

    /**
     * The facial keys in panel order.
     */
    public List<String> getFacialKeys() {
        // A new list on each call, so callers can slice or change it without touching the table.
        return new ArrayList<>(mFacials.keySet());
    }

    /**
     * The image of a facial key, 0 for text that is no facial.
     */
    public int getFacialResId(String key) {
        Integer resId = mFacials.get(key);
        return resId == null ? 0 : resId;
    }

    /**
     * The text with each known facial key shown as its image, size × size pixels.
     */
    public SpannableString getExpressionString(String text, int size) {
        SpannableString spannableString = new SpannableString(text == null ? "" : text);
        replaceAllFacial(mContext, spannableString, size);
        return spannableString;
    }

    /**
     * Puts an image span on every known facial key of the text that has none yet; unknown
     * bracketed text stays as it is.
     */
    public void replaceAllFacial(Context context, Spannable spannable, int size) {
        if (spannable == null || spannable.length() == 0) {
            return;
        }
        Matcher matcher = FACIAL_PATTERN.matcher(spannable.toString());
        while (matcher.find()) {
            int resId = getFacialResId(matcher.group());
            if (resId == 0) {
                continue;
            }
            int start = matcher.start();
            int end = matcher.end();
            // Skips a key already covered by an image span, so running this again on the same text
            // does not stack spans.
            if (spannable.getSpans(start, end, VerticalImageSpan.class).length > 0) {
                continue;
            }
            Drawable drawable = ContextCompat.getDrawable(context, resId);
            if (drawable == null) {
                continue;
            }
            // Square bounds of size by size pixels, which set the size the span draws at.
            drawable.setBounds(0, 0, size, size);
            // EXCLUSIVE_EXCLUSIVE keeps text typed directly before or after the key out of the
            // span.
            spannable.setSpan(new VerticalImageSpan(drawable), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
