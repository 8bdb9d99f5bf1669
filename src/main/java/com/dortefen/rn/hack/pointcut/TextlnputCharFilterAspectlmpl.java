/*
 * Supplies an InputFilter for RN text inputs that strips ISO control characters except newline and
 * tab.
 */
package com.dortefen.rn.hack.pointcut;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.dortefen.rn.supportor.pointcuts.IReactTextInputManagerInstanceAspect;

/**
 * RN输入框过滤掉控制字符（保留换行和制表符）
 */
public class TextlnputCharFilterAspectlmpl implements IReactTextInputManagerInstanceAspect {
    @Override
    public InputFilter getInputFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Returning null keeps the edit as typed; the rebuilt text is returned only when
                // some character was dropped.
                boolean changed = false;
                SpannableStringBuilder builder = new SpannableStringBuilder();
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    // Example: source "a", BEL, "b", newline yields "ab" plus newline.
                    if (Character.isISOControl(c) && c != '\n' && c != '\t') {
                        changed = true;
                    } else {
                        // Appending single chars carries no spans from the source into the result.
                        builder.append(c);
                    }
                }
                return changed ? builder : null;
            }
        };
    }
}
