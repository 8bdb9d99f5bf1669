/*
 * Replaces face codes in text with image spans. A regex finds each bracketed run of one to eight
 * characters without brackets, and only runs whose inner name is in the set loaded once from the
 * im_emoji_names array get an image. getInstace creates the shared instance lazily from the app
 * context.
 */
package com.dortefen.imsg.chat.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

import com.dortefen.commons.AppEnv;
import com.dortefen.im.R;
import com.dortefen.imsg.chat.view.emoji.IEmojiParser;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the face codes of chat text ("[name]", names from im_emoji_names) into face images; other
 * bracketed text stays as typed.
 */
public class FaceConversionUtil implements IEmojiParser {

    /**
     * E.g. "[smile]" matches; "[a[b]" matches only as "[b]", and names longer than eight
     * characters never match.
     */
    private static final Pattern FACE_PATTERN = Pattern.compile("\\[[^\\[\\]]{1,8}\\]");

    private static FaceConversionUtil sInstance;

    private final Set<String> mFaceNames = new HashSet<>();

    private FaceConversionUtil(Context context) {
        // Without a context the set stays empty, and getExpressionString returns the text
        // unchanged.
        if (context != null) {
            mFaceNames.addAll(Arrays.asList(context.getResources().getStringArray(R.array.im_emoji_names)));
        }
    }

    public static synchronized FaceConversionUtil getInstace() {
        if (sInstance == null) {
            sInstance = new FaceConversionUtil(AppEnv.mAppContext);
        }
        return sInstance;
    }

    /**
     * The text with each known face code shown as a face image of size dp.
     */
    @Override
    public SpannableString getExpressionString(String text, int size) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        Context context = AppEnv.mAppContext;
        if (context == null || mFaceNames.isEmpty()) {
            return spannable;
        }
        // dp to px, rounded: size 13 at density 1.5 gives 19.5 + 0.5 = 20.
        int px = (int) (size * context.getResources().getDisplayMetrics().density + 0.5f);
        Matcher matcher = FACE_PATTERN.matcher(spannable);
        while (matcher.find()) {
            String name = matcher.group();
            if (!mFaceNames.contains(name.substring(1, name.length() - 1))) {
                continue;
            }
            // A drawable is fetched per match so that each span has its own bounds; every known
            // name uses the same im_emoji_face image.
            Drawable face = ContextCompat.getDrawable(context, R.drawable.im_emoji_face);
            if (face == null) {
                continue;
            }
            face.setBounds(0, 0, px, px);
            spannable.setSpan(new ImageSpan(face), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
